package com.normerex.smarttools.nova;

import util.EventCodeMapper;

public final class ModeTable {

    // One slot for each of the four modes
    public static final int[] modes = new int[EventCodeMapper.values(4).length];
}
