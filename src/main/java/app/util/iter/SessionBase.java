/*
 * An abstract base class that declares no members of its own.
 */
package app.util.iter;

public abstract class SessionBase {
}
