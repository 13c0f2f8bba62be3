/*
 * Holds view identifiers as public static int fields that other code reads by class name. The
 * first block assigns plain numbers, and each field's name repeats its own value. The second block
 * copies each value from the generated R.id class when this class is first initialized. Several
 * fields read the same R.id entry under two spellings, for example skip_button and skipButton, and
 * each holds its own copy. No field is final, so none is a constant expression: none can be a
 * switch case label, and any code can overwrite one.
 */
package app.resources;

/**
 * Declared final, so it cannot be subclassed. No constructor is declared, so the implicit public
 * one still allows instances, but every field is static and an instance carries no state.
 */
public final class ResourceIdsPrimary {
    /**
     * Each field in this block is named ID_ followed by its own value, so ID_2131361936 reads back
     * 2131361936. If a value changes, the name must change with it, or the name will point at the
     * wrong number. 2131361936 is below Integer.MAX_VALUE (2147483647), so it fits an int literal
     * with no L suffix and no overflow.
     */
    public static int ID_2131361936 = 2131361936;

    public static int ID_2131362127 = 2131362127;

    public static int ID_2131362278 = 2131362278;

    public static int ID_2131362479 = 2131362479;

    public static int ID_2131362643 = 2131362643;

    public static int ID_2131362868 = 2131362868;

    public static int ID_2131363018 = 2131363018;

    public static int ID_2131363186 = 2131363186;

    public static int ID_2131363396 = 2131363396;

    /**
     * Declaration order has no effect on the values, because no initializer refers to another
     * field. The rows above climb from 2131361936 to 2131363396, and this row drops back to
     * 2131361937; each value is still set on its own when the class initializes.
     */
    public static int ID_2131361937 = 2131361937;

    public static int ID_2131362130 = 2131362130;

    public static int ID_2131362279 = 2131362279;

    public static int ID_2131362480 = 2131362480;

    public static int ID_2131362653 = 2131362653;

    public static int ID_2131362872 = 2131362872;

    public static int ID_2131363020 = 2131363020;

    public static int ID_2131363187 = 2131363187;

    public static int ID_2131363397 = 2131363397;

    public static int ID_2131361940 = 2131361940;

    public static int ID_2131362131 = 2131362131;

    public static int ID_2131362280 = 2131362280;

    public static int ID_2131362482 = 2131362482;

    public static int ID_2131362655 = 2131362655;

    public static int ID_2131362873 = 2131362873;

    public static int ID_2131363021 = 2131363021;

    public static int ID_2131363201 = 2131363201;

    public static int ID_2131363398 = 2131363398;

    public static int ID_2131361941 = 2131361941;

    public static int ID_2131362132 = 2131362132;

    public static int ID_2131362281 = 2131362281;

    public static int ID_2131362483 = 2131362483;

    public static int ID_2131362656 = 2131362656;

    public static int ID_2131362874 = 2131362874;

    public static int ID_2131363023 = 2131363023;

    public static int ID_2131363205 = 2131363205;

    public static int ID_2131363402 = 2131363402;

    public static int ID_2131361942 = 2131361942;

    public static int ID_2131362133 = 2131362133;

    public static int ID_2131362282 = 2131362282;

    public static int ID_2131362484 = 2131362484;

    public static int ID_2131362658 = 2131362658;

    public static int ID_2131362875 = 2131362875;

    public static int ID_2131363024 = 2131363024;

    public static int ID_2131363207 = 2131363207;

    public static int ID_2131363403 = 2131363403;

    public static int ID_2131361946 = 2131361946;

    public static int ID_2131362134 = 2131362134;

    public static int ID_2131362283 = 2131362283;

    public static int ID_2131362485 = 2131362485;

    public static int ID_2131362659 = 2131362659;

    public static int ID_2131362876 = 2131362876;

    public static int ID_2131363026 = 2131363026;

    public static int ID_2131363217 = 2131363217;

    /**
     * 2131363404 is the largest number in this block, and 2131361812 (in ID_2131361812) is the
     * smallest. Every literal here therefore lies within a span of 3404 - 1812 = 1592.
     */
    public static int ID_2131363404 = 2131363404;

    public static int ID_2131361948 = 2131361948;

    public static int ID_2131362151 = 2131362151;

    public static int ID_2131362284 = 2131362284;

    public static int ID_2131362486 = 2131362486;

    public static int ID_2131362661 = 2131362661;

    public static int ID_2131362877 = 2131362877;

    public static int ID_2131363027 = 2131363027;

    public static int ID_2131363221 = 2131363221;

    public static int ID_2131361949 = 2131361949;

    public static int ID_2131362152 = 2131362152;

    public static int ID_2131362285 = 2131362285;

    public static int ID_2131362487 = 2131362487;

    public static int ID_2131362662 = 2131362662;

    public static int ID_2131362882 = 2131362882;

    public static int ID_2131363028 = 2131363028;

    public static int ID_2131363242 = 2131363242;

    public static int ID_2131361980 = 2131361980;

    public static int ID_2131362153 = 2131362153;

    public static int ID_2131362286 = 2131362286;

    public static int ID_2131362488 = 2131362488;

    public static int ID_2131362663 = 2131362663;

    public static int ID_2131362883 = 2131362883;

    public static int ID_2131363029 = 2131363029;

    public static int ID_2131363243 = 2131363243;

    public static int ID_2131361981 = 2131361981;

    public static int ID_2131362154 = 2131362154;

    public static int ID_2131362287 = 2131362287;

    public static int ID_2131362489 = 2131362489;

    public static int ID_2131362665 = 2131362665;

    public static int ID_2131362884 = 2131362884;

    public static int ID_2131363039 = 2131363039;

    public static int ID_2131363249 = 2131363249;

    public static int ID_2131361984 = 2131361984;

    public static int ID_2131362156 = 2131362156;

    public static int ID_2131362289 = 2131362289;

    public static int ID_2131362492 = 2131362492;

    public static int ID_2131362666 = 2131362666;

    public static int ID_2131362889 = 2131362889;

    public static int ID_2131363040 = 2131363040;

    public static int ID_2131363262 = 2131363262;

    public static int ID_2131361985 = 2131361985;

    public static int ID_2131362157 = 2131362157;

    public static int ID_2131362302 = 2131362302;

    public static int ID_2131362495 = 2131362495;

    public static int ID_2131362667 = 2131362667;

    public static int ID_2131362890 = 2131362890;

    public static int ID_2131363041 = 2131363041;

    public static int ID_2131363263 = 2131363263;

    public static int ID_2131361986 = 2131361986;

    public static int ID_2131362158 = 2131362158;

    public static int ID_2131362303 = 2131362303;

    public static int ID_2131362496 = 2131362496;

    public static int ID_2131362668 = 2131362668;

    public static int ID_2131362891 = 2131362891;

    public static int ID_2131363049 = 2131363049;

    public static int ID_2131363264 = 2131363264;

    public static int ID_2131361987 = 2131361987;

    public static int ID_2131362160 = 2131362160;

    public static int ID_2131362315 = 2131362315;

    public static int ID_2131362499 = 2131362499;

    public static int ID_2131362669 = 2131362669;

    public static int ID_2131362892 = 2131362892;

    public static int ID_2131363050 = 2131363050;

    public static int ID_2131363265 = 2131363265;

    public static int ID_2131361992 = 2131361992;

    public static int ID_2131362161 = 2131362161;

    public static int ID_2131362319 = 2131362319;

    public static int ID_2131362501 = 2131362501;

    public static int ID_2131362670 = 2131362670;

    public static int ID_2131362893 = 2131362893;

    public static int ID_2131363051 = 2131363051;

    public static int ID_2131363287 = 2131363287;

    public static int ID_2131362010 = 2131362010;

    public static int ID_2131362165 = 2131362165;

    public static int ID_2131362322 = 2131362322;

    public static int ID_2131362503 = 2131362503;

    public static int ID_2131362699 = 2131362699;

    public static int ID_2131362916 = 2131362916;

    public static int ID_2131363052 = 2131363052;

    public static int ID_2131363298 = 2131363298;

    public static int ID_2131362015 = 2131362015;

    public static int ID_2131362166 = 2131362166;

    public static int ID_2131362329 = 2131362329;

    public static int ID_2131362518 = 2131362518;

    public static int ID_2131362709 = 2131362709;

    public static int ID_2131362917 = 2131362917;

    public static int ID_2131363053 = 2131363053;

    public static int ID_2131363300 = 2131363300;

    public static int ID_2131362016 = 2131362016;

    public static int ID_2131362169 = 2131362169;

    public static int ID_2131362331 = 2131362331;

    public static int ID_2131362519 = 2131362519;

    public static int ID_2131362713 = 2131362713;

    public static int ID_2131362918 = 2131362918;

    public static int ID_2131363054 = 2131363054;

    public static int ID_2131363308 = 2131363308;

    public static int ID_2131362017 = 2131362017;

    public static int ID_2131362170 = 2131362170;

    public static int ID_2131362336 = 2131362336;

    public static int ID_2131362520 = 2131362520;

    public static int ID_2131362714 = 2131362714;

    public static int ID_2131362919 = 2131362919;

    public static int ID_2131363057 = 2131363057;

    public static int ID_2131363311 = 2131363311;

    public static int ID_2131362018 = 2131362018;

    public static int ID_2131362171 = 2131362171;

    public static int ID_2131362337 = 2131362337;

    public static int ID_2131362521 = 2131362521;

    public static int ID_2131362715 = 2131362715;

    public static int ID_2131362920 = 2131362920;

    public static int ID_2131363058 = 2131363058;

    public static int ID_2131363313 = 2131363313;

    public static int ID_2131362019 = 2131362019;

    public static int ID_2131362172 = 2131362172;

    public static int ID_2131362338 = 2131362338;

    public static int ID_2131362522 = 2131362522;

    public static int ID_2131362728 = 2131362728;

    public static int ID_2131362921 = 2131362921;

    public static int ID_2131363059 = 2131363059;

    public static int ID_2131363327 = 2131363327;

    public static int ID_2131362020 = 2131362020;

    public static int ID_2131362173 = 2131362173;

    public static int ID_2131362339 = 2131362339;

    public static int ID_2131362526 = 2131362526;

    public static int ID_2131362748 = 2131362748;

    public static int ID_2131362922 = 2131362922;

    public static int ID_2131363060 = 2131363060;

    public static int ID_2131363329 = 2131363329;

    public static int ID_2131362021 = 2131362021;

    public static int ID_2131362174 = 2131362174;

    public static int ID_2131362351 = 2131362351;

    public static int ID_2131362527 = 2131362527;

    public static int ID_2131362750 = 2131362750;

    public static int ID_2131362925 = 2131362925;

    public static int ID_2131363081 = 2131363081;

    public static int ID_2131363330 = 2131363330;

    public static int ID_2131362024 = 2131362024;

    public static int ID_2131362175 = 2131362175;

    public static int ID_2131362358 = 2131362358;

    public static int ID_2131362528 = 2131362528;

    public static int ID_2131362751 = 2131362751;

    public static int ID_2131362963 = 2131362963;

    public static int ID_2131363098 = 2131363098;

    public static int ID_2131363331 = 2131363331;

    public static int ID_2131362025 = 2131362025;

    public static int ID_2131362178 = 2131362178;

    public static int ID_2131362359 = 2131362359;

    public static int ID_2131362531 = 2131362531;

    public static int ID_2131362752 = 2131362752;

    public static int ID_2131362964 = 2131362964;

    public static int ID_2131363104 = 2131363104;

    public static int ID_2131363344 = 2131363344;

    public static int ID_2131362030 = 2131362030;

    public static int ID_2131362179 = 2131362179;

    public static int ID_2131362360 = 2131362360;

    public static int ID_2131362533 = 2131362533;

    public static int ID_2131362753 = 2131362753;

    public static int ID_2131362965 = 2131362965;

    public static int ID_2131363114 = 2131363114;

    public static int ID_2131363345 = 2131363345;

    /**
     * Each name is built from its value, so a second field for 2131361812 would be a
     * duplicate-field compile error. The naming thus allows at most one field per number in this
     * block.
     */
    public static int ID_2131361812 = 2131361812;

    public static int ID_2131362033 = 2131362033;

    public static int ID_2131362183 = 2131362183;

    public static int ID_2131362361 = 2131362361;

    public static int ID_2131362534 = 2131362534;

    public static int ID_2131362754 = 2131362754;

    public static int ID_2131362968 = 2131362968;

    public static int ID_2131363115 = 2131363115;

    public static int ID_2131363346 = 2131363346;

    public static int ID_2131361818 = 2131361818;

    public static int ID_2131362044 = 2131362044;

    public static int ID_2131362184 = 2131362184;

    public static int ID_2131362362 = 2131362362;

    public static int ID_2131362535 = 2131362535;

    public static int ID_2131362761 = 2131362761;

    public static int ID_2131362969 = 2131362969;

    public static int ID_2131363116 = 2131363116;

    public static int ID_2131363347 = 2131363347;

    public static int ID_2131361864 = 2131361864;

    public static int ID_2131362055 = 2131362055;

    public static int ID_2131362185 = 2131362185;

    public static int ID_2131362363 = 2131362363;

    public static int ID_2131362545 = 2131362545;

    public static int ID_2131362767 = 2131362767;

    public static int ID_2131362973 = 2131362973;

    public static int ID_2131363117 = 2131363117;

    public static int ID_2131363348 = 2131363348;

    public static int ID_2131361876 = 2131361876;

    public static int ID_2131362056 = 2131362056;

    public static int ID_2131362193 = 2131362193;

    public static int ID_2131362364 = 2131362364;

    public static int ID_2131362547 = 2131362547;

    public static int ID_2131362768 = 2131362768;

    public static int ID_2131362974 = 2131362974;

    public static int ID_2131363119 = 2131363119;

    public static int ID_2131363349 = 2131363349;

    public static int ID_2131361877 = 2131361877;

    public static int ID_2131362057 = 2131362057;

    public static int ID_2131362202 = 2131362202;

    public static int ID_2131362373 = 2131362373;

    public static int ID_2131362551 = 2131362551;

    public static int ID_2131362771 = 2131362771;

    public static int ID_2131362975 = 2131362975;

    public static int ID_2131363120 = 2131363120;

    public static int ID_2131363350 = 2131363350;

    public static int ID_2131361878 = 2131361878;

    public static int ID_2131362058 = 2131362058;

    public static int ID_2131362207 = 2131362207;

    public static int ID_2131362374 = 2131362374;

    public static int ID_2131362555 = 2131362555;

    public static int ID_2131362800 = 2131362800;

    public static int ID_2131362976 = 2131362976;

    public static int ID_2131363124 = 2131363124;

    public static int ID_2131363352 = 2131363352;

    public static int ID_2131361879 = 2131361879;

    public static int ID_2131362059 = 2131362059;

    public static int ID_2131362208 = 2131362208;

    public static int ID_2131362375 = 2131362375;

    public static int ID_2131362557 = 2131362557;

    public static int ID_2131362801 = 2131362801;

    public static int ID_2131362982 = 2131362982;

    public static int ID_2131363127 = 2131363127;

    public static int ID_2131363353 = 2131363353;

    public static int ID_2131361883 = 2131361883;

    public static int ID_2131362060 = 2131362060;

    public static int ID_2131362236 = 2131362236;

    public static int ID_2131362376 = 2131362376;

    public static int ID_2131362558 = 2131362558;

    public static int ID_2131362807 = 2131362807;

    public static int ID_2131362983 = 2131362983;

    public static int ID_2131363128 = 2131363128;

    public static int ID_2131363358 = 2131363358;

    public static int ID_2131361885 = 2131361885;

    public static int ID_2131362064 = 2131362064;

    public static int ID_2131362237 = 2131362237;

    public static int ID_2131362380 = 2131362380;

    public static int ID_2131362561 = 2131362561;

    public static int ID_2131362815 = 2131362815;

    public static int ID_2131362984 = 2131362984;

    public static int ID_2131363129 = 2131363129;

    public static int ID_2131363359 = 2131363359;

    public static int ID_2131361886 = 2131361886;

    public static int ID_2131362065 = 2131362065;

    public static int ID_2131362238 = 2131362238;

    public static int ID_2131362401 = 2131362401;

    public static int ID_2131362562 = 2131362562;

    public static int ID_2131362816 = 2131362816;

    public static int ID_2131362986 = 2131362986;

    public static int ID_2131363130 = 2131363130;

    public static int ID_2131363360 = 2131363360;

    public static int ID_2131361887 = 2131361887;

    public static int ID_2131362066 = 2131362066;

    public static int ID_2131362246 = 2131362246;

    public static int ID_2131362411 = 2131362411;

    public static int ID_2131362563 = 2131362563;

    public static int ID_2131362817 = 2131362817;

    public static int ID_2131362990 = 2131362990;

    public static int ID_2131363131 = 2131363131;

    public static int ID_2131363361 = 2131363361;

    public static int ID_2131361888 = 2131361888;

    public static int ID_2131362067 = 2131362067;

    public static int ID_2131362247 = 2131362247;

    public static int ID_2131362412 = 2131362412;

    public static int ID_2131362564 = 2131362564;

    public static int ID_2131362819 = 2131362819;

    public static int ID_2131362991 = 2131362991;

    public static int ID_2131363132 = 2131363132;

    public static int ID_2131363368 = 2131363368;

    public static int ID_2131361889 = 2131361889;

    public static int ID_2131362080 = 2131362080;

    public static int ID_2131362248 = 2131362248;

    public static int ID_2131362413 = 2131362413;

    public static int ID_2131362565 = 2131362565;

    public static int ID_2131362820 = 2131362820;

    public static int ID_2131362997 = 2131362997;

    public static int ID_2131363133 = 2131363133;

    public static int ID_2131363370 = 2131363370;

    public static int ID_2131361890 = 2131361890;

    public static int ID_2131362081 = 2131362081;

    public static int ID_2131362252 = 2131362252;

    public static int ID_2131362414 = 2131362414;

    public static int ID_2131362577 = 2131362577;

    public static int ID_2131362835 = 2131362835;

    public static int ID_2131362999 = 2131362999;

    public static int ID_2131363134 = 2131363134;

    public static int ID_2131363372 = 2131363372;

    public static int ID_2131361891 = 2131361891;

    public static int ID_2131362082 = 2131362082;

    public static int ID_2131362253 = 2131362253;

    public static int ID_2131362415 = 2131362415;

    public static int ID_2131362578 = 2131362578;

    public static int ID_2131362836 = 2131362836;

    public static int ID_2131363000 = 2131363000;

    public static int ID_2131363137 = 2131363137;

    public static int ID_2131363373 = 2131363373;

    public static int ID_2131361892 = 2131361892;

    public static int ID_2131362083 = 2131362083;

    public static int ID_2131362257 = 2131362257;

    public static int ID_2131362416 = 2131362416;

    public static int ID_2131362579 = 2131362579;

    public static int ID_2131362837 = 2131362837;

    public static int ID_2131363002 = 2131363002;

    public static int ID_2131363141 = 2131363141;

    public static int ID_2131363379 = 2131363379;

    public static int ID_2131361893 = 2131361893;

    public static int ID_2131362085 = 2131362085;

    public static int ID_2131362267 = 2131362267;

    public static int ID_2131362417 = 2131362417;

    public static int ID_2131362580 = 2131362580;

    public static int ID_2131362838 = 2131362838;

    public static int ID_2131363004 = 2131363004;

    public static int ID_2131363157 = 2131363157;

    public static int ID_2131363380 = 2131363380;

    public static int ID_2131361894 = 2131361894;

    public static int ID_2131362086 = 2131362086;

    public static int ID_2131362268 = 2131362268;

    public static int ID_2131362418 = 2131362418;

    public static int ID_2131362582 = 2131362582;

    public static int ID_2131362839 = 2131362839;

    public static int ID_2131363005 = 2131363005;

    public static int ID_2131363159 = 2131363159;

    public static int ID_2131363385 = 2131363385;

    public static int ID_2131361897 = 2131361897;

    public static int ID_2131362087 = 2131362087;

    public static int ID_2131362269 = 2131362269;

    public static int ID_2131362419 = 2131362419;

    public static int ID_2131362609 = 2131362609;

    public static int ID_2131362840 = 2131362840;

    public static int ID_2131363006 = 2131363006;

    public static int ID_2131363161 = 2131363161;

    public static int ID_2131363386 = 2131363386;

    public static int ID_2131361908 = 2131361908;

    public static int ID_2131362089 = 2131362089;

    public static int ID_2131362270 = 2131362270;

    public static int ID_2131362425 = 2131362425;

    public static int ID_2131362612 = 2131362612;

    public static int ID_2131362842 = 2131362842;

    public static int ID_2131363008 = 2131363008;

    public static int ID_2131363162 = 2131363162;

    public static int ID_2131363387 = 2131363387;

    public static int ID_2131361924 = 2131361924;

    public static int ID_2131362090 = 2131362090;

    public static int ID_2131362271 = 2131362271;

    public static int ID_2131362438 = 2131362438;

    public static int ID_2131362614 = 2131362614;

    public static int ID_2131362843 = 2131362843;

    public static int ID_2131363009 = 2131363009;

    public static int ID_2131363163 = 2131363163;

    public static int ID_2131363388 = 2131363388;

    public static int ID_2131361925 = 2131361925;

    public static int ID_2131362091 = 2131362091;

    public static int ID_2131362272 = 2131362272;

    public static int ID_2131362445 = 2131362445;

    public static int ID_2131362617 = 2131362617;

    public static int ID_2131362847 = 2131362847;

    public static int ID_2131363011 = 2131363011;

    public static int ID_2131363164 = 2131363164;

    public static int ID_2131363389 = 2131363389;

    public static int ID_2131361926 = 2131361926;

    public static int ID_2131362109 = 2131362109;

    public static int ID_2131362273 = 2131362273;

    public static int ID_2131362455 = 2131362455;

    public static int ID_2131362632 = 2131362632;

    public static int ID_2131362848 = 2131362848;

    public static int ID_2131363012 = 2131363012;

    public static int ID_2131363165 = 2131363165;

    public static int ID_2131363392 = 2131363392;

    public static int ID_2131361927 = 2131361927;

    public static int ID_2131362112 = 2131362112;

    public static int ID_2131362274 = 2131362274;

    public static int ID_2131362474 = 2131362474;

    public static int ID_2131362636 = 2131362636;

    public static int ID_2131362849 = 2131362849;

    public static int ID_2131363014 = 2131363014;

    public static int ID_2131363166 = 2131363166;

    public static int ID_2131363393 = 2131363393;

    public static int ID_2131361934 = 2131361934;

    public static int ID_2131362113 = 2131362113;

    public static int ID_2131362275 = 2131362275;

    public static int ID_2131362475 = 2131362475;

    public static int ID_2131362637 = 2131362637;

    public static int ID_2131362866 = 2131362866;

    public static int ID_2131363015 = 2131363015;

    public static int ID_2131363184 = 2131363184;

    public static int ID_2131363394 = 2131363394;

    public static int ID_2131361935 = 2131361935;

    public static int ID_2131362114 = 2131362114;

    public static int ID_2131362277 = 2131362277;

    public static int ID_2131362478 = 2131362478;

    public static int ID_2131362642 = 2131362642;

    public static int ID_2131362867 = 2131362867;

    public static int ID_2131363017 = 2131363017;

    public static int ID_2131363185 = 2131363185;

    /**
     * This is the last literal field. The fields below copy R.id entries instead, so they follow
     * the generated class, while the numbers above change only when they are edited here.
     */
    public static int ID_2131363395 = 2131363395;

    /**
     * The value is copied from R.id.drawer_close once, at class initialization. Assigning to
     * drawer_close later leaves R.id.drawer_close unchanged. Because the field is not final, case
     * drawer_close: does not compile in a switch, so callers compare with if/else.
     */
    public static int drawer_close = com.evnelio.apps.activator.R.id.drawer_close;

    /**
     * ResourceIdsQuaternary also has a field named drawer_title, but that one reads
     * R.string.drawer_title. The two hold values of different resource types. If both are
     * statically imported, a bare drawer_title fails to compile, so keep the class prefix.
     */
    public static int drawer_title = com.evnelio.apps.activator.R.id.drawer_title;

    public static int drawer_version = com.evnelio.apps.activator.R.id.drawer_version;

    public static int drawer_settings = com.evnelio.apps.activator.R.id.drawer_settings;

    public static int drawer_about = com.evnelio.apps.activator.R.id.drawer_about;

    public static int drawer_logout = com.evnelio.apps.activator.R.id.drawer_logout;

    public static int drawer_send_logs = com.evnelio.apps.activator.R.id.drawer_send_logs;

    public static int drawer_support = com.evnelio.apps.activator.R.id.drawer_support;

    public static int drawer_maintenance = com.evnelio.apps.activator.R.id.drawer_maintenance;

    public static int drawer_production_mode = com.evnelio.apps.activator.R.id.drawer_production_mode;

    public static int drawer_test_mode = com.evnelio.apps.activator.R.id.drawer_test_mode;

    public static int drawer_api_tester = com.evnelio.apps.activator.R.id.drawer_api_tester;

    public static int drawer_developer = com.evnelio.apps.activator.R.id.drawer_developer;

    public static int drawer_firmware_sync = com.evnelio.apps.activator.R.id.drawer_firmware_sync;

    public static int drawer_ev_charger_tester = com.evnelio.apps.activator.R.id.drawer_ev_charger_tester;

    public static int drawer_installation_toolkit = com.evnelio.apps.activator.R.id.drawer_installation_toolkit;

    public static int drawer_virtual_charger = com.evnelio.apps.activator.R.id.drawer_virtual_charger;

    public static int r6 = com.evnelio.apps.activator.R.id.r6;

    public static int l4 = com.evnelio.apps.activator.R.id.l4;

    public static int j7 = com.evnelio.apps.activator.R.id.j7;

    public static int i7 = com.evnelio.apps.activator.R.id.i7;

    public static int h7 = com.evnelio.apps.activator.R.id.h7;

    public static int b = com.evnelio.apps.activator.R.id.b;

    public static int W2 = com.evnelio.apps.activator.R.id.w2;

    public static int X2 = com.evnelio.apps.activator.R.id.x2;

    public static int V2 = com.evnelio.apps.activator.R.id.v2;

    public static int d6 = com.evnelio.apps.activator.R.id.d6;

    public static int k1 = com.evnelio.apps.activator.R.id.k1;

    public static int l1 = com.evnelio.apps.activator.R.id.l1;

    public static int G0 = com.evnelio.apps.activator.R.id.g0;

    public static int j2 = com.evnelio.apps.activator.R.id.j2;

    public static int f2 = com.evnelio.apps.activator.R.id.f2;

    /**
     * status_text, status_text_4, status_top_text, status_title_text and status_detail_text each
     * read a separate R.id entry. A similar name does not mean the same view.
     */
    public static int status_text = com.evnelio.apps.activator.R.id.status_text;

    public static int update_button = com.evnelio.apps.activator.R.id.update_button;

    /**
     * skip_button and skipButton both read R.id.skip_button and start out equal. Each is a
     * separate int copy, so reassigning one leaves the other at the generated value.
     */
    public static int skip_button = com.evnelio.apps.activator.R.id.skip_button;

    public static int firmware_version_table = com.evnelio.apps.activator.R.id.firmware_version_table;

    public static int modes_list = com.evnelio.apps.activator.R.id.modes_list;

    /**
     * process_update_top_view and processUpdateTopView read the same entry. process_update_view,
     * declared further down as processUpdateView, is a different entry.
     */
    public static int process_update_top_view = com.evnelio.apps.activator.R.id.process_update_top_view;

    public static int description_text = com.evnelio.apps.activator.R.id.description_text;

    /**
     * title_text and titleText both read R.id.title_text. title, title_text_0 and title_view are
     * three other entries.
     */
    public static int title_text = com.evnelio.apps.activator.R.id.title_text;

    public static int message_text = com.evnelio.apps.activator.R.id.message_text;

    public static int action_button = com.evnelio.apps.activator.R.id.action_button;

    public static int activate_another_inverter_button = com.evnelio.apps.activator.R.id.activate_another_inverter_button;

    /**
     * This is the camelCase twin of skip_button. Code using either spelling gets the same number
     * unless one of the fields has been reassigned.
     */
    public static int skipButton = com.evnelio.apps.activator.R.id.skip_button;

    /**
     * Reads the same entry as process_update_top_view; the two are independent copies of one
     * value.
     */
    public static int processUpdateTopView = com.evnelio.apps.activator.R.id.process_update_top_view;

    public static int firstButton = com.evnelio.apps.activator.R.id.first_button;

    public static int secondButton = com.evnelio.apps.activator.R.id.second_button;

    /**
     * Same source as title_text. It is not the same as titleView, which reads R.id.title_view.
     */
    public static int titleText = com.evnelio.apps.activator.R.id.title_text;

    public static int firstLabelText = com.evnelio.apps.activator.R.id.first_label_text;

    public static int secondLabelText = com.evnelio.apps.activator.R.id.second_label_text;

    public static int questionsLayout = com.evnelio.apps.activator.R.id.questions_layout;

    /**
     * Reads R.id.loading_layout, the same entry that loading_layout reads further down.
     */
    public static int loadingLayout = com.evnelio.apps.activator.R.id.loading_layout;

    public static int questionsContainer = com.evnelio.apps.activator.R.id.questions_container;

    public static int processing_top_view = com.evnelio.apps.activator.R.id.processing_top_view;

    public static int title = com.evnelio.apps.activator.R.id.title;

    public static int first_instruction = com.evnelio.apps.activator.R.id.first_instruction;

    public static int second_instruction = com.evnelio.apps.activator.R.id.second_instruction;

    public static int extra_layout = com.evnelio.apps.activator.R.id.extra_layout;

    public static int summaryTitle = com.evnelio.apps.activator.R.id.summary_title;

    public static int resultsText = com.evnelio.apps.activator.R.id.results_text;

    public static int resultImage = com.evnelio.apps.activator.R.id.result_image;

    public static int footer = com.evnelio.apps.activator.R.id.footer;

    public static int completedText = com.evnelio.apps.activator.R.id.completed_text;

    public static int succeededText = com.evnelio.apps.activator.R.id.succeeded_text;

    public static int failedText = com.evnelio.apps.activator.R.id.failed_text;

    public static int nextStepText = com.evnelio.apps.activator.R.id.next_step_text;

    /**
     * continueButton and continue_button both read R.id.continue_button. continueLayout and
     * continueProgress are separate entries.
     */
    public static int continueButton = com.evnelio.apps.activator.R.id.continue_button;

    public static int scanTitle = com.evnelio.apps.activator.R.id.scan_title;

    /**
     * Same entry as content_layout; the camelCase and snake_case forms are two copies of one
     * value.
     */
    public static int contentLayout = com.evnelio.apps.activator.R.id.content_layout;

    public static int helpText = com.evnelio.apps.activator.R.id.help_text;

    /**
     * Same entry as scan_serial_view. scanView and scanLayout read other entries.
     */
    public static int scanSerialView = com.evnelio.apps.activator.R.id.scan_serial_view;

    public static int dialog_title = com.evnelio.apps.activator.R.id.dialog_title;

    public static int dialog_body_text1 = com.evnelio.apps.activator.R.id.dialog_body_text1;

    public static int dialog_body_text2 = com.evnelio.apps.activator.R.id.dialog_body_text2;

    public static int continue_button = com.evnelio.apps.activator.R.id.continue_button;

    public static int abort_button = com.evnelio.apps.activator.R.id.abort_button;

    public static int central_upgrade_title = com.evnelio.apps.activator.R.id.central_upgrade_title;

    public static int central_upgrade_subtitle = com.evnelio.apps.activator.R.id.central_upgrade_subtitle;

    public static int central_upgrade_progress = com.evnelio.apps.activator.R.id.central_upgrade_progress;

    public static int processing_gif = com.evnelio.apps.activator.R.id.processing_gif;

    public static int progress_percent = com.evnelio.apps.activator.R.id.progress_percent;

    public static int central_upgrade_status = com.evnelio.apps.activator.R.id.central_upgrade_status;

    public static int central_upgrade_wait = com.evnelio.apps.activator.R.id.central_upgrade_wait;

    public static int collect_data_title = com.evnelio.apps.activator.R.id.collect_data_title;

    public static int collect_data_please_wait = com.evnelio.apps.activator.R.id.collect_data_please_wait;

    public static int collect_data_progress = com.evnelio.apps.activator.R.id.collect_data_progress;

    public static int collect_data_percent = com.evnelio.apps.activator.R.id.collect_data_percent;

    public static int manual_wifi_title = com.evnelio.apps.activator.R.id.manual_wifi_title;

    public static int manual_wifi_paragraph1 = com.evnelio.apps.activator.R.id.manual_wifi_paragraph1;

    public static int manual_wifi_paragraph2 = com.evnelio.apps.activator.R.id.manual_wifi_paragraph2;

    public static int manual_wifi_waiting_layout = com.evnelio.apps.activator.R.id.manual_wifi_waiting_layout;

    public static int manual_wifi_waiting_text = com.evnelio.apps.activator.R.id.manual_wifi_waiting_text;

    public static int manual_wifi_ssid = com.evnelio.apps.activator.R.id.manual_wifi_ssid;

    public static int manual_wifi_settings_button = com.evnelio.apps.activator.R.id.manual_wifi_settings_button;

    public static int manual_wifi_copy = com.evnelio.apps.activator.R.id.manual_wifi_copy;

    public static int manual_wifi_password = com.evnelio.apps.activator.R.id.manual_wifi_password;

    public static int manual_wifi_status_layout = com.evnelio.apps.activator.R.id.manual_wifi_status_layout;

    public static int text1 = com.evnelio.apps.activator.R.id.text1;

    /**
     * Reads R.id.text2, not R.id.text_2, which is what text_2 holds. The underscore changes which
     * entry is read.
     */
    public static int text2 = com.evnelio.apps.activator.R.id.text2;

    public static int dataStoredText = com.evnelio.apps.activator.R.id.data_stored_text;

    public static int showMoreButton = com.evnelio.apps.activator.R.id.show_more_button;

    public static int utilityDropdownContainer = com.evnelio.apps.activator.R.id.utility_dropdown_container;

    public static int utilityDropdown = com.evnelio.apps.activator.R.id.utility_dropdown;

    public static int nmiInput = com.evnelio.apps.activator.R.id.nmi_input;

    /**
     * Same entry as progress_bar. searchProgressBar, collect_data_progress and LOCALE_PROGRESS_BAR
     * read other entries.
     */
    public static int progressBar = com.evnelio.apps.activator.R.id.progress_bar;

    public static int saveButton = com.evnelio.apps.activator.R.id.save_button;

    public static int findNmiButton = com.evnelio.apps.activator.R.id.find_nmi_button;

    public static int text3 = com.evnelio.apps.activator.R.id.text3;

    public static int not_activated_title = com.evnelio.apps.activator.R.id.not_activated_title;

    public static int not_activated_text1 = com.evnelio.apps.activator.R.id.not_activated_text1;

    public static int not_activated_text2 = com.evnelio.apps.activator.R.id.not_activated_text2;

    public static int not_activated_or = com.evnelio.apps.activator.R.id.not_activated_or;

    public static int not_activated_text3 = com.evnelio.apps.activator.R.id.not_activated_text3;

    public static int not_activated_enter_details_button = com.evnelio.apps.activator.R.id.not_activated_enter_details_button;

    public static int not_activated_monitoring_button = com.evnelio.apps.activator.R.id.not_activated_monitoring_button;

    public static int not_activated_ssid = com.evnelio.apps.activator.R.id.not_activated_ssid;

    public static int scroll_view = com.evnelio.apps.activator.R.id.scroll_view;

    public static int part_number_label = com.evnelio.apps.activator.R.id.part_number_label;

    public static int part_number_input = com.evnelio.apps.activator.R.id.part_number_input;

    public static int serial_number_input = com.evnelio.apps.activator.R.id.serial_number_input;

    public static int serial_number_label = com.evnelio.apps.activator.R.id.serial_number_label;

    public static int bottom_action_view = com.evnelio.apps.activator.R.id.bottom_action_view;

    public static int fetch_from_server_button = com.evnelio.apps.activator.R.id.fetch_from_server_button;

    public static int subtitle = com.evnelio.apps.activator.R.id.subtitle;

    public static int wifi_password_label = com.evnelio.apps.activator.R.id.wifi_password_label;

    public static int wifi_password_input = com.evnelio.apps.activator.R.id.wifi_password_input;

    public static int activation_label = com.evnelio.apps.activator.R.id.activation_label;

    public static int activation_input = com.evnelio.apps.activator.R.id.activation_input;

    public static int charger_not_detected_text1 = com.evnelio.apps.activator.R.id.charger_not_detected_text1;

    public static int charger_not_detected_text2 = com.evnelio.apps.activator.R.id.charger_not_detected_text2;

    public static int charger_not_detected_text3 = com.evnelio.apps.activator.R.id.charger_not_detected_text3;

    public static int charger_not_detected_text4 = com.evnelio.apps.activator.R.id.charger_not_detected_text4;

    public static int try_again_button = com.evnelio.apps.activator.R.id.try_again_button;

    public static int charger_manual_button = com.evnelio.apps.activator.R.id.charger_manual_button;

    public static int fw_version_text = com.evnelio.apps.activator.R.id.fw_version_text;

    public static int instruction_text = com.evnelio.apps.activator.R.id.instruction_text;

    public static int scan_inverter_button = com.evnelio.apps.activator.R.id.scan_inverter_button;

    public static int go_to_manual_button = com.evnelio.apps.activator.R.id.go_to_manual_button;

    public static int status_layout = com.evnelio.apps.activator.R.id.status_layout;

    public static int status_top_text = com.evnelio.apps.activator.R.id.status_top_text;

    public static int warning_text = com.evnelio.apps.activator.R.id.warning_text;

    public static int warning_container = com.evnelio.apps.activator.R.id.warning_container;

    public static int progress_layout = com.evnelio.apps.activator.R.id.progress_layout;

    public static int status_title_text = com.evnelio.apps.activator.R.id.status_title_text;

    public static int status_detail_text = com.evnelio.apps.activator.R.id.status_detail_text;

    public static int progress_bar = com.evnelio.apps.activator.R.id.progress_bar;

    public static int web_view = com.evnelio.apps.activator.R.id.web_view;

    public static int se_status_text_0 = com.evnelio.apps.activator.R.id.se_status_text_0;

    public static int se_title_text_0 = com.evnelio.apps.activator.R.id.se_title_text_0;

    public static int se_progress_bar_1 = com.evnelio.apps.activator.R.id.se_progress_bar_1;

    public static int se_status_text_3 = com.evnelio.apps.activator.R.id.se_status_text_3;

    public static int se_status_text_4 = com.evnelio.apps.activator.R.id.se_status_text_4;

    public static int title_text_0 = com.evnelio.apps.activator.R.id.title_text_0;

    public static int subtitle_text_1 = com.evnelio.apps.activator.R.id.subtitle_text_1;

    /**
     * Reads R.id.text_2, separate from R.id.text2 in text2.
     */
    public static int text_2 = com.evnelio.apps.activator.R.id.text_2;

    public static int status_text_4 = com.evnelio.apps.activator.R.id.status_text_4;

    public static int button_s_10 = com.evnelio.apps.activator.R.id.button_s_10;

    public static int deviceStatusIcon = com.evnelio.apps.activator.R.id.device_status_icon;

    public static int deviceName = com.evnelio.apps.activator.R.id.device_name;

    public static int deviceIp = com.evnelio.apps.activator.R.id.device_ip;

    public static int waitingLayout = com.evnelio.apps.activator.R.id.waiting_layout;

    public static int timeEstimateText = com.evnelio.apps.activator.R.id.time_estimate_text;

    public static int pleaseWaitText = com.evnelio.apps.activator.R.id.please_wait_text;

    /**
     * resultsLayout and results_layout both read R.id.results_layout. resultLayout, without the s,
     * reads R.id.result_layout.
     */
    public static int resultsLayout = com.evnelio.apps.activator.R.id.results_layout;

    public static int resultTitle = com.evnelio.apps.activator.R.id.result_title;

    public static int resultMessage = com.evnelio.apps.activator.R.id.result_message;

    public static int resultIcon = com.evnelio.apps.activator.R.id.result_icon;

    public static int resultDeviceList = com.evnelio.apps.activator.R.id.result_device_list;

    public static int resultDeviceDivider = com.evnelio.apps.activator.R.id.result_device_divider;

    public static int step1Text = com.evnelio.apps.activator.R.id.step1_text;

    public static int step2Text = com.evnelio.apps.activator.R.id.step2_text;

    public static int step3Text = com.evnelio.apps.activator.R.id.step3_text;

    public static int step1Row = com.evnelio.apps.activator.R.id.step1_row;

    public static int step2Row = com.evnelio.apps.activator.R.id.step2_row;

    public static int step3Row = com.evnelio.apps.activator.R.id.step3_row;

    public static int dipSwitchLayout = com.evnelio.apps.activator.R.id.dip_switch_layout;

    public static int dipSwitchText = com.evnelio.apps.activator.R.id.dip_switch_text;

    public static int moreInfoText = com.evnelio.apps.activator.R.id.more_info_text;

    public static int ipEntryTitle = com.evnelio.apps.activator.R.id.ip_entry_title;

    public static int ipEntryHint = com.evnelio.apps.activator.R.id.ip_entry_hint;

    public static int ipEntryInput = com.evnelio.apps.activator.R.id.ip_entry_input;

    public static int ipAdditionalInfo = com.evnelio.apps.activator.R.id.ip_additional_info;

    public static int testButton = com.evnelio.apps.activator.R.id.test_button;

    public static int subtitleText = com.evnelio.apps.activator.R.id.subtitle_text;

    public static int wifiConnectedTitle = com.evnelio.apps.activator.R.id.wifi_connected_title;

    public static int wifiConnectedText = com.evnelio.apps.activator.R.id.wifi_connected_text;

    public static int wifiNameText = com.evnelio.apps.activator.R.id.wifi_name_text;

    public static int wifiIcon = com.evnelio.apps.activator.R.id.wifi_icon;

    public static int primaryButton = com.evnelio.apps.activator.R.id.primary_button;

    public static int secondaryButton = com.evnelio.apps.activator.R.id.secondary_button;

    public static int tryAnotherActivateButton = com.evnelio.apps.activator.R.id.try_another_activate_button;

    public static int bodyText = com.evnelio.apps.activator.R.id.body_text;

    public static int centerGif = com.evnelio.apps.activator.R.id.center_gif;

    public static int gifDescriptiveText = com.evnelio.apps.activator.R.id.gif_descriptive_text;

    public static int centerGifContainer = com.evnelio.apps.activator.R.id.center_gif_container;

    public static int resetInstructionsText = com.evnelio.apps.activator.R.id.reset_instructions_text;

    public static int instructorsTitleText = com.evnelio.apps.activator.R.id.instructors_title_text;

    public static int instructorsOneText = com.evnelio.apps.activator.R.id.instructors_one_text;

    public static int instructorsTwoText = com.evnelio.apps.activator.R.id.instructors_two_text;

    public static int instructorsThreeText = com.evnelio.apps.activator.R.id.instructors_three_text;

    public static int instructorsFourText = com.evnelio.apps.activator.R.id.instructors_four_text;

    public static int instructionsContainer = com.evnelio.apps.activator.R.id.instructions_container;

    public static int processUpdateView = com.evnelio.apps.activator.R.id.process_update_view;

    public static int resultText = com.evnelio.apps.activator.R.id.result_text;

    public static int failureBullet1 = com.evnelio.apps.activator.R.id.failure_bullet1;

    public static int failureBullet2 = com.evnelio.apps.activator.R.id.failure_bullet2;

    public static int failureBullet3 = com.evnelio.apps.activator.R.id.failure_bullet3;

    public static int failureBullet4 = com.evnelio.apps.activator.R.id.failure_bullet4;

    public static int failureBullet4Row = com.evnelio.apps.activator.R.id.failure_bullet4_row;

    /**
     * okButton and ok_button both read R.id.ok_button, so either spelling gives the same number.
     */
    public static int okButton = com.evnelio.apps.activator.R.id.ok_button;

    public static int loadingTitle = com.evnelio.apps.activator.R.id.loading_title;

    public static int loadingText = com.evnelio.apps.activator.R.id.loading_text;

    /**
     * Reads R.id.result_layout. This is a different entry from resultsLayout, which reads
     * R.id.results_layout.
     */
    public static int resultLayout = com.evnelio.apps.activator.R.id.result_layout;

    public static int buttonsLayout = com.evnelio.apps.activator.R.id.buttons_layout;

    public static int gridMappingUrlInput = com.evnelio.apps.activator.R.id.grid_mapping_url_input;

    public static int gridMappingExecuteButton = com.evnelio.apps.activator.R.id.grid_mapping_execute_button;

    public static int gridEnvProduction = com.evnelio.apps.activator.R.id.grid_env_production;

    public static int gridEnvDev = com.evnelio.apps.activator.R.id.grid_env_dev;

    public static int gridEnvTesting = com.evnelio.apps.activator.R.id.grid_env_testing;

    public static int gridEnvValue = com.evnelio.apps.activator.R.id.grid_env_value;

    public static int gridEnvLabel = com.evnelio.apps.activator.R.id.grid_env_label;

    public static int gridEnvRow = com.evnelio.apps.activator.R.id.grid_env_row;

    public static int gridCustomMappingLabel = com.evnelio.apps.activator.R.id.grid_custom_mapping_label;

    public static int gridCustomMappingRow = com.evnelio.apps.activator.R.id.grid_custom_mapping_row;

    public static int google_play_version_button = com.evnelio.apps.activator.R.id.google_play_version_button;

    public static int iraSetButton = com.evnelio.apps.activator.R.id.ira_set_button;

    public static int iraTitle = com.evnelio.apps.activator.R.id.ira_title;

    public static int iraSubtitle = com.evnelio.apps.activator.R.id.ira_subtitle;

    public static int iraHeaderLayout = com.evnelio.apps.activator.R.id.ira_header_layout;

    public static int iraModelsContainer = com.evnelio.apps.activator.R.id.ira_models_container;

    public static int iraModelImage = com.evnelio.apps.activator.R.id.ira_model_image;

    public static int iraModelName = com.evnelio.apps.activator.R.id.ira_model_name;

    /**
     * Upper-case names here and in the FILE_, MAPPING_ and MISSING_FILES_ fields follow constant
     * style, but these fields are no more final than the rest.
     */
    public static int LOCALE_LIST_VIEW = com.evnelio.apps.activator.R.id.locale_list_view;

    public static int LOCALE_PROGRESS_BAR = com.evnelio.apps.activator.R.id.locale_progress_bar;

    /**
     * The R.id name is the field name in lower case, so FILE_LIST_ID reads file_list_id. That lets
     * a reader go from field to entry by lower-casing it.
     */
    public static int FILE_LIST_ID = com.evnelio.apps.activator.R.id.file_list_id;

    public static int FILE_NAME_ID = com.evnelio.apps.activator.R.id.file_name_id;

    public static int LOAD_MAPPING_BUTTON_ID = com.evnelio.apps.activator.R.id.load_mapping_button_id;

    public static int MISSING_FILES_VIEW_ID = com.evnelio.apps.activator.R.id.missing_files_view_id;

    public static int MISSING_FILES_LAYOUT_ID = com.evnelio.apps.activator.R.id.missing_files_layout_id;

    public static int MORE_OPTIONS_ID = com.evnelio.apps.activator.R.id.more_options_id;

    public static int MAPPING_INFO_LAYOUT_ID = com.evnelio.apps.activator.R.id.mapping_info_layout_id;

    public static int MAPPING_NAME_ID = com.evnelio.apps.activator.R.id.mapping_name_id;

    public static int DELETE_MAPPING_ID = com.evnelio.apps.activator.R.id.delete_mapping_id;

    public static int FIRMWARE_BUTTON_ID = com.evnelio.apps.activator.R.id.firmware_button_id;

    public static int file_name_text = com.evnelio.apps.activator.R.id.file_name_text;

    public static int version_text = com.evnelio.apps.activator.R.id.version_text;

    public static int min_version_text = com.evnelio.apps.activator.R.id.min_version_text;

    public static int max_version_text = com.evnelio.apps.activator.R.id.max_version_text;

    public static int mandatory_text = com.evnelio.apps.activator.R.id.mandatory_text;

    public static int scan_image = com.evnelio.apps.activator.R.id.scan_image;

    /**
     * Snake_case twin of scanSerialView; both copy R.id.scan_serial_view.
     */
    public static int scan_serial_view = com.evnelio.apps.activator.R.id.scan_serial_view;

    public static int mapping_layout = com.evnelio.apps.activator.R.id.mapping_layout;

    /**
     * Snake_case twin of contentLayout; both copy R.id.content_layout.
     */
    public static int content_layout = com.evnelio.apps.activator.R.id.content_layout;

    public static int mandatory_check_box = com.evnelio.apps.activator.R.id.mandatory_check_box;

    public static int type_spinner = com.evnelio.apps.activator.R.id.type_spinner;

    /**
     * Snake_case twin of resultsLayout.
     */
    public static int results_layout = com.evnelio.apps.activator.R.id.results_layout;

    public static int search_button = com.evnelio.apps.activator.R.id.search_button;

    public static int version_input = com.evnelio.apps.activator.R.id.version_input;

    public static int version_button = com.evnelio.apps.activator.R.id.version_button;

    public static int mapping_url_input = com.evnelio.apps.activator.R.id.mapping_url_input;

    public static int files_url_input = com.evnelio.apps.activator.R.id.files_url_input;

    public static int mapping_button = com.evnelio.apps.activator.R.id.mapping_button;

    public static int activate_another_layout = com.evnelio.apps.activator.R.id.activate_another_layout;

    public static int activate_another_text = com.evnelio.apps.activator.R.id.activate_another_text;

    public static int activate_another_button = com.evnelio.apps.activator.R.id.activate_another_button;

    public static int description = com.evnelio.apps.activator.R.id.description;

    /**
     * Snake_case twin of okButton.
     */
    public static int ok_button = com.evnelio.apps.activator.R.id.ok_button;

    public static int gifImageView = com.evnelio.apps.activator.R.id.gif_image_view;

    public static int reset_wifi_title = com.evnelio.apps.activator.R.id.reset_wifi_title;

    public static int reset_wifi_instructions = com.evnelio.apps.activator.R.id.reset_wifi_instructions;

    public static int reset_wifi_press_and_hold = com.evnelio.apps.activator.R.id.reset_wifi_press_and_hold;

    public static int reset_wifi_warning = com.evnelio.apps.activator.R.id.reset_wifi_warning;

    public static int screen_title = com.evnelio.apps.activator.R.id.screen_title;

    public static int no_chargers_text = com.evnelio.apps.activator.R.id.no_chargers_text;

    /**
     * Snake_case twin of loadingLayout.
     */
    public static int loading_layout = com.evnelio.apps.activator.R.id.loading_layout;

    public static int chargers_recycler_view = com.evnelio.apps.activator.R.id.chargers_recycler_view;

    public static int charger_name_text = com.evnelio.apps.activator.R.id.charger_name_text;

    public static int charger_serial_text = com.evnelio.apps.activator.R.id.charger_serial_text;

    public static int charged_text = com.evnelio.apps.activator.R.id.charged_text;

    public static int battery_text = com.evnelio.apps.activator.R.id.battery_text;

    public static int bottom_text = com.evnelio.apps.activator.R.id.bottom_text;

    public static int done_button = com.evnelio.apps.activator.R.id.done_button;

    public static int preview_image = com.evnelio.apps.activator.R.id.preview_image;

    public static int help_button = com.evnelio.apps.activator.R.id.help_button;

    public static int take_picture_button = com.evnelio.apps.activator.R.id.take_picture_button;

    public static int overlay_container = com.evnelio.apps.activator.R.id.overlay_container;

    public static int upload_button = com.evnelio.apps.activator.R.id.upload_button;

    public static int turnOffBatteryBody = com.evnelio.apps.activator.R.id.turn_off_battery_body;

    public static int turnOffBatteryButton = com.evnelio.apps.activator.R.id.turn_off_battery_button;

    /**
     * title_view and titleView both read R.id.title_view. load_qr_title_view and
     * type_manually_title_view are different entries.
     */
    public static int title_view = com.evnelio.apps.activator.R.id.title_view;

    public static int load_qr_title_view = com.evnelio.apps.activator.R.id.load_qr_title_view;

    public static int load_qr_text_view = com.evnelio.apps.activator.R.id.load_qr_text_view;

    public static int load_qr_from_image_layout = com.evnelio.apps.activator.R.id.load_qr_from_image_layout;

    public static int type_manually_title_view = com.evnelio.apps.activator.R.id.type_manually_title_view;

    public static int type_manually_text_view = com.evnelio.apps.activator.R.id.type_manually_text_view;

    public static int type_manually_layout = com.evnelio.apps.activator.R.id.type_manually_layout;

    public static int scan_2d_title = com.evnelio.apps.activator.R.id.scan_2d_title;

    public static int scan_2d_text = com.evnelio.apps.activator.R.id.scan_2d_text;

    /**
     * more_options, MORE_OPTIONS_ID and moreOptionsView read three distinct entries: more_options,
     * more_options_id and more_options_view.
     */
    public static int more_options = com.evnelio.apps.activator.R.id.more_options;

    public static int scan_frame_layout = com.evnelio.apps.activator.R.id.scan_frame_layout;

    public static int viewOnlyToggle = com.evnelio.apps.activator.R.id.view_only_toggle;

    public static int skipScanLayout = com.evnelio.apps.activator.R.id.skip_scan_layout;

    public static int skipScanView = com.evnelio.apps.activator.R.id.skip_scan_view;

    /**
     * CamelCase twin of title_view.
     */
    public static int titleView = com.evnelio.apps.activator.R.id.title_view;

    public static int instructionsView = com.evnelio.apps.activator.R.id.instructions_view;

    public static int moreOptionsView = com.evnelio.apps.activator.R.id.more_options_view;

    /**
     * ResourceIdsSecondary also has a field named scanLayout, but that one reads
     * R.layout.scan_layout. This field holds a view id and that one holds a layout id, and the two
     * are not interchangeable.
     */
    public static int scanLayout = com.evnelio.apps.activator.R.id.scan_layout;

    public static int scanView = com.evnelio.apps.activator.R.id.scan_view;

    public static int customEnvIndicatorRoot = com.evnelio.apps.activator.R.id.custom_env_indicator_root;

    public static int customEnvIndicatorText = com.evnelio.apps.activator.R.id.custom_env_indicator_text;

    public static int searchingGif = com.evnelio.apps.activator.R.id.searching_gif;

    public static int searchProgressBar = com.evnelio.apps.activator.R.id.search_progress_bar;

    public static int searchingTitle = com.evnelio.apps.activator.R.id.searching_title;

    public static int searchingText = com.evnelio.apps.activator.R.id.searching_text;

    public static int searchingBottomText = com.evnelio.apps.activator.R.id.searching_bottom_text;

    public static int continueLayout = com.evnelio.apps.activator.R.id.continue_layout;

    public static int continueProgress = com.evnelio.apps.activator.R.id.continue_progress;

    public static int ssidText = com.evnelio.apps.activator.R.id.ssid_text;

    public static int send_logs_title = com.evnelio.apps.activator.R.id.send_logs_title;

    public static int send_logs_subtitle = com.evnelio.apps.activator.R.id.send_logs_subtitle;

    public static int issue_description_title = com.evnelio.apps.activator.R.id.issue_description_title;

    public static int issue_description_edit_text = com.evnelio.apps.activator.R.id.issue_description_edit_text;

    public static int date_time_title = com.evnelio.apps.activator.R.id.date_time_title;

    public static int date_layout = com.evnelio.apps.activator.R.id.date_layout;

    public static int date_text = com.evnelio.apps.activator.R.id.date_text;

    public static int time_layout = com.evnelio.apps.activator.R.id.time_layout;

    public static int time_text = com.evnelio.apps.activator.R.id.time_text;

    public static int disconnect_disclaimer = com.evnelio.apps.activator.R.id.disconnect_disclaimer;

    public static int checkForUpdatesText1 = com.evnelio.apps.activator.R.id.check_for_updates_text1;

    public static int checkForUpdatesText2 = com.evnelio.apps.activator.R.id.check_for_updates_text2;

    public static int checkUpdatesButton = com.evnelio.apps.activator.R.id.check_updates_button;

    public static int skipCheckingUpdatesButton = com.evnelio.apps.activator.R.id.skip_checking_updates_button;

    public static int connectToDeviceDescription = com.evnelio.apps.activator.R.id.connect_to_device_description;

    public static int connectToDeviceButton = com.evnelio.apps.activator.R.id.connect_to_device_button;

    public static int skipConnectButton = com.evnelio.apps.activator.R.id.skip_connect_button;

    public static int noUpdatesFoundDescription = com.evnelio.apps.activator.R.id.no_updates_found_description;

    public static int noUpdatesFoundButton = com.evnelio.apps.activator.R.id.no_updates_found_button;

    public static int welcomeImage = com.evnelio.apps.activator.R.id.welcome_image;

    public static int wifi_enable_title = com.evnelio.apps.activator.R.id.wifi_enable_title;

    public static int wifi_enable_body = com.evnelio.apps.activator.R.id.wifi_enable_body;

    public static int enable_button = com.evnelio.apps.activator.R.id.enable_button;

    public static int welcomeTitle = com.evnelio.apps.activator.R.id.welcome_title;

    public static int welcomeText1 = com.evnelio.apps.activator.R.id.welcome_text1;

    public static int welcomeText2 = com.evnelio.apps.activator.R.id.welcome_text2;

    public static int welcomeText3 = com.evnelio.apps.activator.R.id.welcome_text3;

    public static int welcomeText4 = com.evnelio.apps.activator.R.id.welcome_text4;

    public static int startButton = com.evnelio.apps.activator.R.id.start_button;

    public static int doNotShowCheckBox = com.evnelio.apps.activator.R.id.do_not_show_check_box;

    public static int doNotShowAgainText = com.evnelio.apps.activator.R.id.do_not_show_again_text;

    public static int wifiSsidText = com.evnelio.apps.activator.R.id.wifi_ssid_text;

    public static int wifiConnectingImage = com.evnelio.apps.activator.R.id.wifi_connecting_image;

    /**
     * Reads R.id.locale_item_text. Unlike FILE_LIST_ID, lower-casing this field name does not give
     * the entry name, so search for locale_item_text.
     */
    public static int LOCALE_ITEM_TEXT_ID = com.evnelio.apps.activator.R.id.locale_item_text;

    public static int selected_icon = com.evnelio.apps.activator.R.id.selected_icon;

    public static int divider = com.evnelio.apps.activator.R.id.divider;

    public static int item_text = com.evnelio.apps.activator.R.id.item_text;

    /**
     * web_view, web_view_container and web_view_banner each read a separate R.id entry.
     */
    public static int web_view_container = com.evnelio.apps.activator.R.id.web_view_container;

    public static int web_view_banner = com.evnelio.apps.activator.R.id.web_view_banner;
}
