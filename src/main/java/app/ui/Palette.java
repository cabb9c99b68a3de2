package app.ui;

/**
 * Color constants, created once when the class loads.
 */
public abstract class Palette {
    /**
     * These literals are larger than Integer.MAX_VALUE, so they must stay long literals passed to
     * d.
     */
    public static final long ColorSwatch1 = n1.j0_2.d(4278848010L);
    public static final long ColorSwatch2 = n1.j0_2.d(4278650375L);
    public static final long ColorSwatch3 = n1.j0_2.d(4279373842L);
    public static final long ColorSwatch4 = n1.j0_2.d(4279702294L);
    public static final long ColorSwatch5 = n1.j0_2.d(4286258746L);
    public static final long ColorSwatch6 = n1.j0_2.d(4283174695L);
    public static final long ColorSwatch7 = n1.j0_2.d(4291384440L);
    public static final long ColorSwatch8 = n1.j0_2.d(4293109432L);
    public static final long ColorSwatch9 = n1.j0_2.d(4282157304L);
    public static final long ColorSwatch10 = n1.j0_2.d(4294242288L);
    public static final long ColorSwatch11 = n1.j0_2.d(4290359475L);
    public static final long ColorSwatch12 = n1.j0_2.d(4287530376L);
    public static final long ColorSwatch13 = n1.j0_2.d(4280952360L);
    public static final long ColorSwatch14 = n1.j0_2.d(4284240983L);
    /**
     * This value fits in an int, so it is passed as an int literal to c instead of d.
     */
    public static final long ColorSwatch15 = n1.j0_2.c(352321535);
    public static final long ColorSwatch16 = n1.j0_2.d(4288336296L);
    public static final long ColorSwatch17 = n1.j0_2.d(4293954186L);
}
