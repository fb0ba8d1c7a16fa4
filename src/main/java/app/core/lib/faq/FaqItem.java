/*
 * One question and its answer, held as plain public fields with no checks or defaults.
 */
package app.core.lib.faq;

public class FaqItem {
    public String question;
    public String answer;
}
