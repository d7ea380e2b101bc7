/*
 * The type a CreditCard's parent is taken as; it declares nothing.
 */
package TortaRel;

public interface PaymentListener {
}
