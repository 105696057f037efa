package com.alvator.opc.docprocessor;

/**
 * A saved walk position with a label saying what pushed it ("Header name" or "Detail name").
 */
public class BTInfo {
    public final Backtrack bt;
    public final String info;

    public BTInfo(Backtrack bt, String info) {
        this.bt = bt;
        this.info = info;
    }

    @Override
    public String toString() {
        return info + " @ " + bt;
    }
}
