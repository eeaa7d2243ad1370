// Stand-in for the Basic4Android runtime's Colors constants.
package anywheresoftware.b4a.keywords.constants;

public class Colors {
    public static final int Black = 0xFF000000, Green = 0xFF00FF00, Red = 0xFFFF0000, Yellow = 0xFFFFFF00;
}
