package pse.punzel.state;

import java.util.HashMap;

/**
 * General State Result that should be inherited by all results.
 * A Result of a State instance should be put into that State instance's StateResult instance.
 */
public abstract class StateResult<T extends State> {

    /**
     * State instance, which put this Result in here.
     */
    protected final T state;

    /**
     * Map with all Data referenced by String.
     */
    protected final HashMap<String, Object> data = new HashMap<>();

    /**
     * Constructor
     * @param state State instance, which put this Result in here.
     */
    protected StateResult(T state){
        this.state = state;
    }


    /**
     * Typesafe Getter, which will return null, if the requested
     * stuff is not of type iClass
     *
     * @param key key of the requested entry
     * @param iClass expected type of the entry
     * @param <I> expected type of the entry
     * @return Result or null, if not found.
     */
    public <I> I get (String key, Class<I> iClass)
    {
        Object value = data.get(key);
        // A missing key, a key mapped to null and a value of another type all give null, so
        // callers cannot tell them apart. Subtypes of iClass pass the check.
        if (value!=null && iClass.isAssignableFrom(value.getClass()))
            return iClass.cast(value);

        return null;
    }

    /**
     * Getter for the State instance, that put this Result in here.
     * @return State instance, that put this Result in here.
     */
    public T getState()
    {
        return state;
    }


    /**
     * Putter for object
     *
     * @param key key of the entry
     * @param o value of the entry
     */
    public void put (String key, Object o)
    {
        // Replaces any earlier value under the same key.
        data.put(key, o);
    }



}
