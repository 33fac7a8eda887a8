package velrolor.network;

import java.util.HashMap;
import java.util.UUID;

/**
 * Type characters:
 * B = Boolean
 * D = Double, Float or Integer
 * F = Float or Integer
 * I = Integer
 * L = Long or Integer
 * S, G = String or UUID
 */
public abstract class PostValues extends HashMap<String, Object>
{
    // Each entry: first char 'N' marks the value as nullable, second char is the type, the key starts at index 3.
    protected abstract String[] validationArray();

    /**
     * Only keys named in validationArray are checked; keys without a rule always pass. An empty
     * map validates. Example rule "NI:age" allows null or Integer for "age"; index 2 is never
     * read.
     */
    public boolean validate()
    {
        String[] conditions = validationArray();
        for(String key : keySet())
        {
            for(String condition : conditions)
            {
                // The first rule matching a key wins, and later duplicates are ignored.
                if (key.equals(condition.substring(3)))
                {
                    char type = condition.charAt(1);
                    if (!validType(type, get(key), condition.charAt(0) == 'N'))
                        return false;
                    break;
                }
            }
        }

        return true;
    }

    /**
     * Null passes only if the rule is nullable. An unknown type character accepts any value. 'I'
     * rejects a Long even when it is small.
     */
    private boolean validType(char type, Object object, boolean isNullable){
        if(object == null)
            return isNullable;
        switch (type) {
            case 'B':
                return object instanceof Boolean;
            case 'D':
                return object instanceof Double || object instanceof Float || object instanceof Integer;
            case 'F':
                return object instanceof Float || object instanceof Integer;
            case 'I':
                return object instanceof Integer;
            case 'L':
                return object instanceof Long || object instanceof Integer;
            case 'S':
            case 'G':
                return object instanceof UUID || object instanceof String;
            default:
                return true;
        }
    }
}
