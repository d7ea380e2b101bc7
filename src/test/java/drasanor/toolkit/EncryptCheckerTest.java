package drasanor.toolkit;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class EncryptCheckerTest {
    static final String SEED = "iPas Installation Seed";

    @Test
    void refusesActivationCodes() {
        // a typed small-key code whose segments pass the date checks: refused at the key comparison
        String typed = "12345" + KeyCodeFactory.makeKeyCodeExpirationParam(30)
            + KeyCodeFactory.makeInstallExpirationParam(60) + "-ABC";
        EncryptChecker checker = new EncryptChecker("Acme Music", typed, SEED, false);
        assertFalse(checker.isValidV1orV2());
        assertEquals("Incorrect Licensee Name or Activation Code.", checker.getValidationErrorMsg());
        // a code as issued for an additional install is refused too
        String issued = KeyCodeFactory.appendBigKey("12345" + KeyCodeFactory.makeValidationGraceParam(30), "Acme Music", SEED);
        assertFalse(new EncryptChecker("Acme Music", issued, SEED, false).isValidV1orV2());
    }
}
