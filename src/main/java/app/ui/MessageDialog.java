/*
 * Shows a dialog with a heading, a message and one "apply" button. The text goes through wrapText
 * and then shapeText before it is placed in a centred Label. The close icon and the apply button
 * share actionListener, which branches on the actor's name. Close only slides the dialog away.
 * Apply also saves GameScreen.messageNumber under "msgno", records an event and, on Android, opens
 * a store page.
 */
package app.ui;

import app.assets.Assets;
import app.assets.GameScreen;
import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;

public class MessageDialog extends BasePanel {
    public ClickListener actionListener = new ClickListener() {
        @Override
        public void clicked(InputEvent event, float x, float y) {
            String s = event.getListenerActor().getName();
            if (s.equals("close")) {
                GameScreen.attempts = 1;
                // The dialog shrinks to 0.6 over 0.25 s and then jumps to x = screenWidth, since
                // moveTo has no duration.
                addAction(Actions.sequence(Actions.scaleTo(0.6f, 0.6f, 0.25f), Actions.moveTo(screenWidth, getY())));
            } else if (s.equals("apply")) {
                GameScreen.attempts = 1;
                // Apply waits 0.5 s before the same shrink, and ends further right at 1.2 ×
                // screenWidth.
                addAction(Actions.sequence(Actions.delay(0.5f), Actions.scaleTo(0.6f, 0.6f, 0.25f), Actions.moveTo(screenWidth * 1.2f, getY())));
                // The number is stored as a string.
                savePreference("msgno", String.valueOf(GameScreen.messageNumber));
                GameScreen.controller.trackEvent("message", "other");
                // The store page opens only on Android; the second openURI runs only if the first
                // throws.
                if (Gdx.app.getType() == Application.ApplicationType.Android) {
                    try {
                        // The app-scheme address is tried first, and the web address is used only
                        // if that call throws.
                        Gdx.net.openURI("myket://details?id=YOUR_APP_ID");
                    } catch (Exception e) {
                        Gdx.net.openURI("http://myket.ir/app/YOUR_APP_ID");
                    }
                }
            }
        }

        @Override
        public void enter(InputEvent event, float x, float y, int pointer, Actor fromActor) {
            if (GameScreen.soundEnabled)
                Assets.INSTANCE.handles.buttonSound.play(GameScreen.volume * 2f);
            // Hover tints the actor orange, and exit tints it back to white.
            event.getListenerActor().addAction(Actions.color(Color.ORANGE));
        }

        @Override
        public void exit(InputEvent event, float x, float y, int pointer, Actor fromActor) {
            event.getListenerActor().addAction(Actions.color(Color.WHITE));
        }
    };

    public MessageDialog(String head, String message, String buttonText) {
        // The dialog is 0.8 × offsetX wide and 0.35 × offsetY tall.
        super(GameScreen.offsetX * 0.8f, GameScreen.offsetY * 0.35f, head);
        this.closeIcon.addListener(actionListener);
        // For a dialog width of 640, the button is 256 × 102.4 with 32 padding.
        float buttonW = getWidth() * 0.4f;
        float buttonH = buttonW * 0.4f;
        float buttonPad = buttonW / 8;

        // Wrapping runs before shaping, so line breaks are chosen on the cleaned text.
        message = wrapText(message);

        message = shapeText(message);

        Label msgLabel = new Label(message, textStyle);
        msgLabel.setAlignment(Align.center);

        add(msgLabel);
        row();
        // The button caption is shaped but not wrapped.
        TextButton closeMessage = new TextButton(shapeText(buttonText), buttonStyle);
        closeMessage.setName("apply");
        closeMessage.addListener(actionListener);
        add(closeMessage).width(buttonW).height(buttonH).pad(buttonPad);
    }

    // Feeds the text char by char; the last call returns the whole shaped string.
    private String shapeText(String text) {
        // i is declared outside the loop so that afterwards it indexes the last character. For
        // "abc", a and b are fed in the loop and the call on c, with i = 2, returns the result.
        int i;
        for (i = 0; i < text.length() - 1; i++) {
            translator.append(text.charAt(i));
        }
        // A one-character text skips the loop, with i = 0. An empty text yields "".
        if (text.length() > 0)
            text = translator.append(text.charAt(i));
        else text = "";
        // The translator is reset in every case, so the next call starts from empty.
        translator.reset();
        return text;
    }

    public void clearDialog() {
        clearActions();
        clearChildren();
        clear();
    }

    // Strips diacritics and splits long text into at most five lines, last line first.
    public String wrapText(String input) {
        StringBuilder sb = new StringBuilder(input);
        int lineNo = 0;
        // Two code points become spaces, one is mapped to another, and seven are deleted. After a
        // deletion i-- makes the loop re-examine the character that shifted into place.
        for (int i = 0; i < sb.length(); i++) {
            if (sb.charAt(i) == '\u0654' || sb.charAt(i) == '\u200c')
                sb.setCharAt(i, ' ');
            if (sb.charAt(i) == '\u06c0')
                sb.setCharAt(i, '\u0647');
            if (sb.charAt(i) == '\u064f' || sb.charAt(i) == '\u0650' || sb.charAt(i) == '\u064e' || sb.charAt(i) == '\u0621') {
                sb.deleteCharAt(i);
                i--;
                continue;
            }
            if (sb.charAt(i) == '\u064c' || sb.charAt(i) == '\u064d' || sb.charAt(i) == '\u064b') {
                sb.deleteCharAt(i);
                i--;
            }
        }
        input = sb.toString();
        int length;
        // The line length is 25 characters when width / height is below 0.54, and 35 otherwise.
        if (GameScreen.offsetX / GameScreen.offsetY < 0.54f)
            length = 25;
        else length = 35;

        int start = 0;
        int end;

        // The break search starts at length - 5 (20 or 30), and k is the step added after each
        // break.
        int k = end = length - 5;
        // Text no longer than length comes back unsplit, with only the character cleanup applied.
        if (input.length() > length) {
            String[] out = new String[5];
            while (end < input.length()) {
                // The line is cut at the first space at or after end, and that space is dropped.
                if (input.charAt(end) == ' ') {
                    // At most four lines are cut at spaces. When a fifth break is found the loop
                    // stops, and everything left, however long, becomes the last line.
                    if (lineNo < 4) {
                        out[lineNo] = input.substring(start, end);
                        // Every line except the first gets a trailing newline. For pieces A, B, C
                        // the array holds A, B\n, C\n, and the result is "C\nB\nA".
                        if (start > 0)
                            out[lineNo] += '\n';
                    } else break;
                    lineNo++;
                    start = end + 1;
                    // The next search resumes k characters after the space just used, not after
                    // the start of the line.
                    end += k;
                } else end++;
            }
            if (lineNo <= 4) {
                out[lineNo] = input.substring(start, input.length());
                out[lineNo] += '\n';
            }
            input = "";
            // The lines are concatenated from last to first, leaving the first line at the bottom.
            for (; lineNo >= 0; lineNo--) {
                input += out[lineNo];
            }
        }
        return input;
    }

}
