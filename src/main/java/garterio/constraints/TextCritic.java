/*
 * Gives a critic's findings as one block of text through getText.
 */
package garterio.constraints;

public interface TextCritic {
	public String getText();
}
