/*
 * Holds 121 public static int fields, each set only by its initializer, and no code here reads or
 * writes them. ResUtil.layout finds layout IDs by name through getIdentifier and does not read
 * these fields, so nothing here keeps the two sources in step.
 */
package com.wf.mm;

/**
 * The fields are not final, so they are not compile-time constants. Every read loads the field's
 * current value at run time, a switch case label cannot use them, and any code in the program may
 * reassign one.
 */
public final class R$layout {
    /**
     * The numbers in the names do not follow the values: layoutRes1 holds 2131558455 while
     * layoutRes2 holds 2131558513. The suffix therefore cannot be used to order or compute an ID.
     */
    public static int layoutRes1 = 2131558455;
    public static int layoutRes2 = 2131558513;
    public static int layoutRes3 = 2131558525;
    public static int layoutRes4 = 2131558516;
    public static int layoutRes5 = 2131558546;
    public static int layoutRes6 = 2131558539;
    public static int layoutRes7 = 2131558462;
    public static int layoutRes8 = 2131558540;
    public static int layoutRes9 = 2131558459;
    public static int layoutRes10 = 2131558463;
    public static int layoutRes11 = 2131558554;
    public static int layoutRes12 = 2131558505;
    public static int layoutRes13 = 2131558560;
    public static int layoutRes14 = 2131558545;
    public static int layoutRes15 = 2131558565;
    public static int layoutRes16 = 2131558470;
    public static int layoutRes17 = 2131558477;
    public static int layoutRes18 = 2131558520;
    public static int layoutRes19 = 2131558488;
    public static int layoutRes20 = 2131558570;
    public static int layoutRes21 = 2131558551;
    public static int layoutRes22 = 2131558517;
    public static int layoutRes23 = 2131558541;
    public static int layoutRes24 = 2131558491;
    public static int layoutRes25 = 2131558483;
    public static int layoutRes26 = 2131558528;
    public static int layoutRes27 = 2131558558;
    public static int layoutRes28 = 2131558479;
    public static int layoutRes29 = 2131558485;
    public static int layoutRes30 = 2131558472;
    public static int layoutRes31 = 2131558515;
    public static int layoutRes32 = 2131558507;
    public static int layoutRes33 = 2131558508;
    public static int layoutRes34 = 2131558547;
    public static int layoutRes35 = 2131558501;
    public static int layoutRes36 = 2131558457;
    public static int layoutRes37 = 2131558499;
    public static int layoutRes38 = 2131558469;
    public static int layoutRes39 = 2131558522;
    public static int layoutRes40 = 2131558487;
    public static int layoutRes41 = 2131558557;
    public static int layoutRes42 = 2131558468;
    public static int layoutRes43 = 2131558509;
    public static int layoutRes44 = 2131558553;
    public static int layoutRes45 = 2131558493;
    public static int layoutRes46 = 2131558465;
    public static int layoutRes47 = 2131558521;
    public static int layoutRes48 = 2131558510;
    public static int layoutRes49 = 2131558569;
    public static int layoutRes50 = 2131558533;
    public static int layoutRes51 = 2131558523;
    public static int layoutRes52 = 2131558497;
    public static int layoutRes53 = 2131558511;
    public static int layoutRes54 = 2131558536;
    public static int layoutRes55 = 2131558544;
    public static int layoutRes56 = 2131558481;
    public static int layoutRes57 = 2131558530;
    public static int layoutRes58 = 2131558503;
    public static int layoutRes59 = 2131558460;
    public static int layoutRes60 = 2131558559;
    public static int layoutRes61 = 2131558535;
    public static int layoutRes62 = 2131558490;
    public static int layoutRes63 = 2131558489;
    public static int layoutRes64 = 2131558474;
    public static int layoutRes65 = 2131558496;
    public static int layoutRes66 = 2131558453;
    public static int layoutRes67 = 2131558504;
    public static int layoutRes68 = 2131558482;
    public static int layoutRes69 = 2131558571;
    public static int layoutRes70 = 2131558562;
    public static int layoutRes71 = 2131558506;
    public static int layoutRes72 = 2131558456;
    public static int layoutRes73 = 2131558476;
    public static int layoutRes74 = 2131558532;
    public static int layoutRes75 = 2131558538;
    public static int layoutRes76 = 2131558566;
    public static int layoutRes77 = 2131558555;
    public static int layoutRes78 = 2131558498;
    public static int layoutRes79 = 2131558568;
    public static int layoutRes80 = 2131558531;
    public static int layoutRes81 = 2131558567;
    public static int layoutRes82 = 2131558537;
    public static int layoutRes83 = 2131558561;
    public static int layoutRes84 = 2131558543;
    public static int layoutRes85 = 2131558429;
    public static int layoutRes86 = 2131558527;
    public static int layoutRes87 = 2131558500;
    public static int layoutRes88 = 2131558480;
    public static int layoutRes89 = 2131558464;
    public static int layoutRes90 = 2131558454;
    public static int layoutRes91 = 2131558526;
    public static int layoutRes92 = 2131558524;
    public static int layoutRes93 = 2131558518;
    public static int layoutRes94 = 2131558467;
    public static int layoutRes95 = 2131558461;
    public static int layoutRes96 = 2131558452;
    public static int layoutRes97 = 2131558564;
    public static int layoutRes98 = 2131558473;
    public static int layoutRes99 = 2131558550;
    public static int layoutRes100 = 2131558512;
    public static int layoutRes101 = 2131558471;
    public static int layoutRes102 = 2131558478;
    public static int layoutRes103 = 2131558475;
    public static int layoutRes104 = 2131558519;
    public static int layoutRes105 = 2131558552;
    public static int layoutRes106 = 2131558514;
    public static int layoutRes107 = 2131558484;
    public static int layoutRes108 = 2131558542;
    public static int layoutRes109 = 2131558563;
    public static int layoutRes110 = 2131558556;
    public static int layoutRes111 = 2131558486;
    public static int layoutRes112 = 2131558495;
    public static int layoutRes113 = 2131558466;
    public static int layoutRes114 = 2131558548;
    public static int layoutRes115 = 2131558529;
    public static int layoutRes116 = 2131558494;
    public static int layoutRes117 = 2131558549;
    public static int layoutRes118 = 2131558502;
    public static int layoutRes119 = 2131558458;
    public static int layoutRes120 = 2131558492;
    public static int layoutRes121 = 2131558534;
}
