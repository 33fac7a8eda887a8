/*
 * Checks PostValues.validate against a fixed list of rules, each a prefix of letters and a key.
 * values builds an anonymous subclass that supplies the rules, then fills it from alternating key
 * and value arguments.
 */
package velrolor.network;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.util.UUID;

public class PostValuesTest {
    private static PostValues values(Object... pairs) {
        PostValues v = new PostValues() {
            @Override
            protected String[] validationArray() {
                // The cases below show what the rules admit: name rejects null, age accepts null
                // but not a Long, ok rejects a String, ratio rejects a Long, f rejects a Double,
                // big rejects a Double, and id rejects an Integer. The unlisted key free and an
                // empty map both pass.
                return new String[]{"NI:age", "-S:name", "-G:id", "-B:ok", "-D:ratio", "-F:f", "-L:big", "-I:age"};
            }
        };
        // Arguments are read two at a time, so a call needs an even count.
        for (int i = 0; i < pairs.length; i += 2)
            v.put((String) pairs[i], pairs[i + 1]);
        return v;
    }

    @Test
    public void validateChecksTypeLettersAndNullableMark() {
        assertTrue(values("age", null, "name", "x", "id", UUID.randomUUID(), "ok", true, "ratio", 1.5,
                "f", 2, "big", 3L, "free", new Object()).validate());
        assertTrue(values().validate());

        assertFalse(values("name", null).validate());
        assertFalse(values("age", 5L).validate());
        assertFalse(values("ok", "true").validate());
        assertFalse(values("ratio", 1L).validate());
        assertFalse(values("f", 1.5).validate());
        assertFalse(values("big", 1.0).validate());
        assertFalse(values("id", 7).validate());
    }
}
