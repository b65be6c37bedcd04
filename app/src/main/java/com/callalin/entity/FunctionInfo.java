package com.callalin.entity;

/**
 * One row of the older functions tab (FunctionFragment/FunctionAdapter): type 1 header, 2 function
 * tile, 3 question card, 5 whisper ad, other values an ad row. FunctionItemInfo is the Compose
 * screen's counterpart.
 */
public class FunctionInfo {
    public int type;
    public String functionText;
    public int iconId;
    public String title;
    public String subTitle;
    private boolean hot;

    public FunctionInfo(int type, String functionText, int iconId) {
        this(type, functionText, iconId, false);
    }

    public FunctionInfo(int type, String functionText, int iconId, boolean hot) {
        this.type = type;
        this.functionText = functionText;
        this.iconId = iconId;
        this.hot = hot;
    }

    public FunctionInfo(int type, String functionText, int iconId, String title, String subTitle) {
        this(type, functionText, iconId, false);
        this.title = title;
        this.subTitle = subTitle;
    }

    public boolean isHot() {
        return hot;
    }
}
