package hints;

import com.callalin.util.hint.HintClickListener;

/**
 * One hint for the hint row: its texts and what its buttons do. The setters return the hint, so it
 * is built in one chain.
 */
public class HintDialog {
    private String titleText;
    private String contentText;
    private String cancelText;
    private String confirmText;
    private HintClickListener listener;

    public HintDialog setTitle(String title) {
        this.titleText = title;
        return this;
    }

    public HintDialog setContent(String content) {
        this.contentText = content;
        return this;
    }

    public HintDialog setCancelText(String cancelText) {
        this.cancelText = cancelText;
        return this;
    }

    public HintDialog setConfirmText(String confirmText) {
        this.confirmText = confirmText;
        return this;
    }

    public HintDialog setClickListener(HintClickListener listener) {
        this.listener = listener;
        return this;
    }

    public String getTitleText() {
        return titleText;
    }

    public String getContentText() {
        return contentText;
    }

    public String getCancelText() {
        return cancelText;
    }

    public String getConfirmText() {
        return confirmText;
    }

    public HintClickListener getListener() {
        return listener;
    }
}
