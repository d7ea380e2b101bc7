package com.pridarel.j2printerworks;

/**
 * Thrown when an object cannot be cloned by serialization.
 */
class CloneException extends RuntimeException {
	CloneException(String message) {
		super(message);
	}
}
