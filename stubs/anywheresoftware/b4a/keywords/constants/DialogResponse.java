// Stand-in for the Basic4Android runtime's DialogResponse: the dialog button that was chosen.
package anywheresoftware.b4a.keywords.constants;

public class DialogResponse {
    public static final int POSITIVE = -1, NEGATIVE = -2, CANCEL = -3;
}
