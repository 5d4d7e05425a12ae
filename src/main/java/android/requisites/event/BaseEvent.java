package android.requisites.event;

/**
 * Event base class, acts as an abstract class.
 * <p>
 * A custom "event" can be derived from this. The called code needs to
 * "doStuff" when the event happens. This can be done in either "doStuff()",
 * "doStuff(objA)" or "doStuff(objA, objB)", with custom return objects.
 */
public abstract class BaseEvent {

    /**
     * Each overload returns Boolean true unless it is overridden. Callers that cast the result to
     * Boolean depend on this.
     */
    public Object doStuff() {
        return true;
    }

    public Object doStuff(Object objA) {
        return true;
    }

    public Object doStuff(Object objA, Object objB) {
        return true;
    }

}
