/*
 * Writes one value of each supported kind into a bundle, serialises it and parses it back. It then
 * checks nested bundles and input that cannot be parsed.
 */
package app.reversi;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

/** The saved game's ".info" format: the kinds of values ReversiGame.saveState writes come back. */
public class PackedBundleTest {
    @Test
    public void valuesRoundTripAndGarbageIsRejected() {
        PackedBundle bundle = new PackedBundle();
        bundle.putInt("reversi_turn", 1);
        bundle.putLong("reversi_game_finish_time", 1765657200000L);
        bundle.putBoolean("reversi_game_finish", true);
        bundle.putString("name", "Reversi");
        bundle.putIntArray("revsersi_undo_stack", new int[] {1, 0, 1});

        // The values are checked only after a toBytes then parse round trip, not on the original
        // bundle.
        PackedBundle read = PackedBundle.parse(bundle.toBytes());
        assertEquals(1, read.getValue("reversi_turn", 0));
        assertEquals(1765657200000L, read.getValue("reversi_game_finish_time", 0L));
        assertEquals(true, read.getValue("reversi_game_finish", false));
        assertEquals("Reversi", read.getValue("name", null));
        assertArrayEquals(new int[] {1, 0, 1}, (int[]) read.getValue("revsersi_undo_stack", null));
        // A key that was never written yields the supplied default, here -1.
        assertEquals(-1, read.getValue("missing", -1));

        PackedBundle child = new PackedBundle();
        child.putInt("reversi_level", 2);
        PackedBundle parent = new PackedBundle();
        parent.putBundle("a", child);
        // The same child instance is stored under two keys. Reading back "b" proves the second
        // reference keeps its content.
        parent.putBundle("b", child);
        byte[] once = parent.toBytes();
        // Calling toBytes twice gives identical bytes, so serialising does not change the bundle.
        assertArrayEquals(once, parent.toBytes());
        assertEquals(2, ((PackedBundle) PackedBundle.parse(once).getValue("b", null)).getValue("reversi_level", 0));

        assertNull(PackedBundle.parse(null));
        // Both null input and three arbitrary bytes that are not a packed bundle parse to null
        // rather than throwing.
        assertNull(PackedBundle.parse(new byte[] {7, 1, 2}));
    }
}
