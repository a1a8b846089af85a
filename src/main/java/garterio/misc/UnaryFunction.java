/*
 * Generic function object that maps one In value to an Out result.
 */
package garterio.misc;

public interface UnaryFunction<In,Out> {
	Out perform(In o);
}
