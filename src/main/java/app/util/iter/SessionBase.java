package app.util.iter;

/**
 * Adds no members; all behaviour comes from the superclass.
 */
public abstract class SessionBase extends android.support.v4.media.session.a_2 {
}
