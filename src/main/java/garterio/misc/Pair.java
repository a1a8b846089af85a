package garterio.misc;

/**
 * Two values kept together; both fields are public and may be reassigned.
 */
public class Pair<A, B> {
	public A a;
	public B b;

	public Pair(A a, B b) {
		this.a = a;
		this.b = b;
	}
}
