/*
 * Fills twenty-two public int arrays once in a static initializer, when the class first loads.
 * Each array is in ascending numeric order, and a TypedArray read with one reports attribute i at
 * index i, so readers index by position. Several ids recur across arrays, so the same attribute
 * can sit at different indices. The local variable letters do not follow the field letters; go by
 * each assignment.
 */
package app.styleable;

/**
 * Attribute id arrays used to read styled attributes.
 */
public abstract class StyleableIds
{
    /**
     * Final fixes only the array references; the elements stay writable, and every reader shares
     * these same instances.
     */
    public static final int[] ATTRS_A;
    public static final int[] ATTRS_B;
    public static final int[] ATTRS_C;
    public static final int[] ATTRS_D;
    public static final int[] ATTRS_E;
    public static final int[] ATTRS_F;
    public static final int[] ATTRS_G;
    public static final int[] ATTRS_H;
    public static final int[] ATTRS_I;
    public static final int[] ATTRS_J;
    public static final int[] ATTRS_K;
    public static final int[] ATTRS_L;
    public static final int[] ATTRS_M;
    public static final int[] ATTRS_N;
    public static final int[] ATTRS_O;
    public static final int[] ATTRS_P;
    public static final int[] ATTRS_Q;
    public static final int[] ATTRS_R;
    public static final int[] ATTRS_S;
    public static final int[] ATTRS_T;
    public static final int[] ATTRS_U;
    public static final int[] ATTRS_V;

    /**
     * The initializer runs before any field is read, so readers never see a null array.
     */
    static
    {
        // Twenty-four ids (0x18) for ATTRS_A; its first five also open ATTRS_Q in the same order.
        // Inserting or removing an id here shifts every later index a reader uses.
        int[] intS = new int[0x18];
        intS[0] = 16843039;
        intS[1] = 16843040;
        intS[2] = 16843840;
        intS[3] = 2130968652;
        intS[4] = 2130968677;
        intS[5] = 2130968678;
        intS[6] = 2130968679;
        intS[7] = 2130968680;
        intS[8] = 2130968681;
        intS[9] = 2130968683;
        intS[10] = 2130968684;
        intS[11] = 2130968685;
        intS[12] = 2130968686;
        intS[13] = 2130969075;
        intS[14] = 2130969256;
        intS[15] = 2130969257;
        intS[16] = 2130969258;
        intS[17] = 2130969391;
        intS[18] = 2130969393;
        intS[19] = 2130969394;
        intS[20] = 2130969398;
        intS[21] = 2130969476;
        intS[22] = 2130969484;
        intS[23] = 2130969488;
        ATTRS_A = intS;

        // ATTRS_B has one id, so a reader finds its attribute at index 0.
        int[] intI = new int[1];
        intI[0] = 2130968731;
        ATTRS_B = intI;

        // Forty-two ids for ATTRS_C. 16843039 sits at index 4 here but at index 0 in A, Q and R
        // and at index 2 in U, so each array needs its own index for it.
        int[] intK = new int[42];
        intK[0] = 16842804;
        intK[1] = 16842901;
        intK[2] = 16842904;
        intK[3] = 16842923;
        intK[4] = 16843039;
        intK[5] = 16843087;
        intK[6] = 16843237;
        intK[7] = 2130968740;
        intK[8] = 2130968741;
        intK[9] = 2130968745;
        intK[10] = 2130968746;
        intK[11] = 2130968749;
        intK[12] = 2130968750;
        intK[13] = 2130968751;
        intK[14] = 2130968753;
        intK[15] = 2130968754;
        intK[16] = 2130968755;
        intK[17] = 2130968756;
        intK[18] = 2130968757;
        intK[19] = 2130968758;
        intK[20] = 2130968759;
        intK[21] = 2130968764;
        intK[22] = 2130968765;
        intK[23] = 2130968766;
        intK[24] = 2130968768;
        intK[25] = 2130968776;
        intK[26] = 2130968777;
        intK[27] = 2130968778;
        intK[28] = 2130968779;
        intK[29] = 2130968780;
        intK[30] = 2130968781;
        intK[31] = 2130968782;
        intK[32] = 2130968978;
        intK[33] = 2130969086;
        intK[34] = 2130969100;
        intK[35] = 2130969104;
        intK[36] = 2130969445;
        intK[37] = 2130969476;
        intK[38] = 2130969484;
        intK[39] = 2130969494;
        intK[40] = 2130969634;
        intK[41] = 2130969644;
        ATTRS_C = intK;

        // ATTRS_D holds two ids in ascending order.
        int[] intR = new int[2];
        intR[0] = 2130968772;
        intR[1] = 2130968775;
        ATTRS_D = intR;

        // ATTRS_E has three ids; its middle one, 2130969287, is also the only entry of ATTRS_N.
        int[] intG = new int[3];
        intG[0] = 2130968773;
        intG[1] = 2130969287;
        intG[2] = 2130969475;
        ATTRS_E = intG;

        // ATTRS_F holds two adjacent ids; ATTRS_G below repeats only the first.
        int[] intC = new int[2];
        intC[0] = 2130968675;
        intC[1] = 2130968676;
        ATTRS_F = intC;

        // Same id as ATTRS_F index 0, so both arrays read it at index 0.
        int[] intB = new int[1];
        intB[0] = 2130968675;
        ATTRS_G = intB;

        // ATTRS_H holds three ids in ascending order.
        int[] intH = new int[3];
        intH[0] = 16843017;
        intH[1] = 16843264;
        intH[2] = 2130969072;
        ATTRS_H = intH;

        // Twenty-two ids for ATTRS_I; 2130968888 is here but absent from the otherwise consecutive
        // run in ATTRS_P.
        int[] intF = new int[22];
        intF[0] = 16842964;
        intF[1] = 16843191;
        intF[2] = 16843192;
        intF[3] = 16843193;
        intF[4] = 16843194;
        intF[5] = 16843237;
        intF[6] = 2130968652;
        intF[7] = 2130968653;
        intF[8] = 2130968888;
        intF[9] = 2130968962;
        intF[10] = 2130969099;
        intF[11] = 2130969101;
        intF[12] = 2130969102;
        intF[13] = 2130969103;
        intF[14] = 2130969105;
        intF[15] = 2130969106;
        intF[16] = 2130969445;
        intF[17] = 2130969476;
        intF[18] = 2130969484;
        intF[19] = 2130969540;
        intF[20] = 2130969541;
        intF[21] = 2130969689;
        ATTRS_I = intF;

        // ATTRS_J has four ids; its first also opens ATTRS_U.
        int[] intN = new int[4];
        intN[0] = 16842766;
        intN[1] = 2130968738;
        intN[2] = 2130969474;
        intN[3] = 2130969507;
        ATTRS_J = intN;

        // ATTRS_K is just the pair 2130969476 and 2130969484, which also appears side by side in
        // A, C, I, Q, R and U, at indices 21 and 22, 37 and 38, 17 and 18, 6 and 7, 8 and 9, and
        // 62 and 63.
        int[] intM = new int[2];
        intM[0] = 2130969476;
        intM[1] = 2130969484;
        ATTRS_K = intM;

        // ATTRS_L holds three ids in ascending order.
        int[] intO = new int[3];
        intO[0] = 16843958;
        intO[1] = 16844159;
        intO[2] = 2130969233;
        ATTRS_L = intO;

        // ATTRS_M holds five ids in ascending order.
        int[] intT = new int[5];
        intT[0] = 2130969252;
        intT[1] = 2130969254;
        intT[2] = 2130969372;
        intT[3] = 2130969549;
        intT[4] = 2130969675;
        ATTRS_M = intT;

        // ATTRS_N has a single id, shared with ATTRS_E.
        int[] intA = new int[1];
        intA[0] = 2130969287;
        ATTRS_N = intA;

        // ATTRS_O has a single id, read at index 0.
        int[] intE = new int[1];
        intE[0] = 2130968682;
        ATTRS_O = intE;

        // Ten ids (0xa) for ATTRS_P, nearly consecutive except for the gap noted at ATTRS_I.
        int[] intP = new int[0xa];
        intP[0] = 2130968883;
        intP[1] = 2130968884;
        intP[2] = 2130968885;
        intP[3] = 2130968886;
        intP[4] = 2130968887;
        intP[5] = 2130968889;
        intP[6] = 2130968890;
        intP[7] = 2130968891;
        intP[8] = 2130968892;
        intP[9] = 2130968893;
        ATTRS_P = intP;

        // ATTRS_Q has eight ids: A's first five, then one of its own, then the shared pair seen in
        // ATTRS_K.
        int[] intQ = new int[8];
        intQ[0] = 16843039;
        intQ[1] = 16843040;
        intQ[2] = 16843840;
        intQ[3] = 2130968652;
        intQ[4] = 2130968677;
        intQ[5] = 2130968882;
        intQ[6] = 2130969476;
        intQ[7] = 2130969484;
        ATTRS_Q = intQ;

        // ATTRS_R has ten ids, starting with the same id as ATTRS_A and ending with the ATTRS_K
        // pair.
        int[] intL = new int[10];
        intL[0] = 16843039;
        intL[1] = 2130968610;
        intL[2] = 2130968626;
        intL[3] = 2130968649;
        intL[4] = 2130968652;
        intL[5] = 2130968653;
        intL[6] = 2130968962;
        intL[7] = 2130969307;
        intL[8] = 2130969476;
        intL[9] = 2130969484;
        ATTRS_R = intL;

        // Sixteen ids (0x10) for ATTRS_S, none of them repeated in the arrays before it.
        int[] intS2 = new int[0x10];
        intS2[0] = 16842901;
        intS2[1] = 16842902;
        intS2[2] = 16842903;
        intS2[3] = 16842904;
        intS2[4] = 16842906;
        intS2[5] = 16842907;
        intS2[6] = 16843105;
        intS2[7] = 16843106;
        intS2[8] = 16843107;
        intS2[9] = 16843108;
        intS2[10] = 16843692;
        intS2[11] = 16844165;
        intS2[12] = 2130969058;
        intS2[13] = 2130969068;
        intS2[14] = 2130969594;
        intS2[15] = 2130969643;
        ATTRS_S = intS2;

        // ATTRS_T has a single id, read at index 0.
        int[] intD = new int[1];
        intD[0] = 2130969638;
        ATTRS_T = intD;

        // ATTRS_U is the largest, with seventy-four ids; it carries ids from J, A and K, so
        // changes there may need matching index changes here.
        int[] intU = new int[74];
        intU[0] = 16842766;
        intU[1] = 16842906;
        intU[2] = 16843039;
        intU[3] = 16843071;
        intU[4] = 16843088;
        intU[5] = 16843095;
        intU[6] = 16843098;
        intU[7] = 2130968695;
        intU[8] = 2130968696;
        intU[9] = 2130968697;
        intU[10] = 2130968698;
        intU[11] = 2130968699;
        intU[12] = 2130968700;
        intU[13] = 2130968701;
        intU[14] = 2130968702;
        intU[15] = 2130968703;
        intU[16] = 2130968704;
        intU[17] = 2130968705;
        intU[18] = 2130968894;
        intU[19] = 2130968895;
        intU[20] = 2130968896;
        intU[21] = 2130968897;
        intU[22] = 2130968898;
        intU[23] = 2130968899;
        intU[24] = 2130968902;
        intU[25] = 2130968903;
        intU[26] = 2130968968;
        intU[27] = 2130968969;
        intU[28] = 2130968970;
        intU[29] = 2130968971;
        intU[30] = 2130968972;
        intU[31] = 2130968973;
        intU[32] = 2130968974;
        intU[33] = 2130968975;
        intU[34] = 2130968980;
        intU[35] = 2130968981;
        intU[36] = 2130968982;
        intU[37] = 2130968983;
        intU[38] = 2130968984;
        intU[39] = 2130968985;
        intU[40] = 2130968987;
        intU[41] = 2130968988;
        intU[42] = 2130968991;
        intU[43] = 2130969081;
        intU[44] = 2130969082;
        intU[45] = 2130969083;
        intU[46] = 2130969084;
        intU[47] = 2130969090;
        intU[48] = 2130969091;
        intU[49] = 2130969092;
        intU[50] = 2130969093;
        intU[51] = 2130969402;
        intU[52] = 2130969403;
        intU[53] = 2130969404;
        intU[54] = 2130969405;
        intU[55] = 2130969406;
        intU[56] = 2130969415;
        intU[57] = 2130969416;
        intU[58] = 2130969417;
        intU[59] = 2130969423;
        intU[60] = 2130969424;
        intU[61] = 2130969425;
        intU[62] = 2130969476;
        intU[63] = 2130969484;
        intU[64] = 2130969521;
        intU[65] = 2130969522;
        intU[66] = 2130969523;
        intU[67] = 2130969524;
        intU[68] = 2130969525;
        intU[69] = 2130969526;
        intU[70] = 2130969527;
        intU[71] = 2130969553;
        intU[72] = 2130969554;
        intU[73] = 2130969555;
        ATTRS_U = intU;

        // ATTRS_V has three ids; its first also opens ATTRS_C.
        int[] intV = new int[3];
        intV[0] = 16842804;
        intV[1] = 2130968976;
        intV[2] = 2130968977;
        ATTRS_V = intV;
    }
}
