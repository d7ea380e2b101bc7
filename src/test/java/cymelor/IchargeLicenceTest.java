package cymelor;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertThrows;

import org.junit.jupiter.api.Test;

import TortaRel.ConnectionException;

class IchargeLicenceTest {
    @Test
    void constructorIsRefusedByTheLicenceStandIn() {
        RuntimeException e = assertThrows(RuntimeException.class, () -> new Icharge());
        ConnectionException cause = assertInstanceOf(ConnectionException.class, e.getCause());
        assertEquals(ConnectionException.UNAVAILABLE, cause.errorCode);
    }
}
