/*
 * Collects a new player name in a dialog with one text field, a register button and a hidden wait
 * label. One shared listener serves the close icon and the register button, choosing what to do
 * from the clicked actor's name. Registering hides the button, shows the wait label and passes an
 * encoded payload to GameScreen.controller.submitName. onResult must then be called to restore the
 * button and, on success, slide the dialog away.
 */
package app.ui;

import app.assets.Assets;
import app.assets.GameScreen;
import com.badlogic.gdx.utils.Base64Coder;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.ui.TextField;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.SpriteDrawable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;

import java.nio.ByteBuffer;
import java.nio.charset.CharacterCodingException;
import java.nio.charset.Charset;
import java.nio.charset.CharsetDecoder;

public class NameChangeDialog extends BasePanel {
	private TextField nameField;
	private TextButton registerButton;
	private Label waitLabel;

	/**
	 * Added to both the close icon and the register button, so clicked tells them apart by
	 * Actor.getName.
	 */
	public ClickListener inputListener = new ClickListener() {

		// Each of the count characters comes from the alphabet string at index (int)(Math.random()
		// * 61), which is 0 to 60; randomId(8) gives an 8-character string.
		private String randomId(int count) {
			StringBuilder builder = new StringBuilder(count);
			for (int i = 0; i < count; i++) {
				String s = "ABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789abcdefghijklmnopqrstuvxyz";
				builder.append(s.charAt((int) (Math.random() * 61)));
			}
			return builder.toString();
		}

		// Turns the field text into bytes with the platform default charset and decodes them as
		// US-ASCII; the decoder reports any byte above 127, so any non-ASCII character gives
		// false, and empty text gives true.
		private boolean isAscii() {
			byte[] array = nameField.getText().getBytes();
			ByteBuffer buffer = ByteBuffer.wrap(array);
			CharsetDecoder decoder = Charset.forName("US-ASCII").newDecoder();
			try {
				@SuppressWarnings("unused")
				String result = decoder.decode(buffer).toString();
			} catch (CharacterCodingException e) {
				return false;
			}
			return true;

		}

		@Override
		public void clicked(InputEvent event, float x, float y) {
			String name = event.getListenerActor().getName();
			// Hides the on-screen keyboard, shrinks the dialog to 60% over 0.25 s, then moves it
			// to 1.2 times the screen width, beyond the right edge, without removing it.
			if (name.equals("close")) {
				nameField.getOnscreenKeyboard().show(false);
				addAction(Actions.sequence(Actions.scaleTo(0.6f, 0.6f, 0.25f), Actions.moveTo(screenWidth * 1.2f, getY())));
			} else if (name.equals("register")) {
				if (GameScreen.controller.isOnline()) {
					// Rejects empty text and text equal to the literal the field starts from; that
					// literal goes through translator.i first, so the match only holds while
					// translation leaves it unchanged.
					if (nameField.getText().length() > 0 && !nameField.getText().equals("اسمت رو وارد کن")) {
						// The button stays hidden until onResult runs, so it cannot be clicked
						// again in the meantime.
						registerButton.setVisible(false);
						waitLabel.setVisible(true);
						String name2 = nameField.getText();
						// Names with any non-ASCII character are reversed before encoding, so
						// characters c1 c2 c3 are sent as c3 c2 c1.
						if (!isAscii()) {
							name2 = (new StringBuilder(nameField.getText())).reverse().toString();
						}
						// The payload is 8 random characters, "@@@", then the name. For example,
						// "aB3xQ9k2@@@Sam" is passed to Base64Coder.encodeString.
						String str = Base64Coder.encodeString(randomId(8) + "@@@" + name2);
						GameScreen.controller.submitName(str);
					} else {
						GameScreen.controller.showToast("لطفا نام خود را بنویسید");
					}
				} else {
					GameScreen.controller.showToast("اینترنت قطع است!");
				}
			}
		}

		@Override
		public void enter(InputEvent event, float x, float y, int pointer, Actor fromActor) {
			if (GameScreen.soundEnabled) {
				// Plays the button sound at twice the game volume.
				Assets.INSTANCE.handles.buttonSound.play(GameScreen.volume * 2f);
			}
			// The hovered actor turns orange until exit sets it back to white.
			event.getListenerActor().addAction(Actions.color(Color.ORANGE));

		}

		@Override
		public void exit(InputEvent event, float x, float y, int pointer, Actor toActor) {
			event.getListenerActor().addAction(Actions.color(Color.WHITE));
		}
	};

	public NameChangeDialog() {
		super(GameScreen.offsetX * 0.8f, GameScreen.offsetY * 0.4f, "تغییر نام کاربری");
		Assets assets = Assets.INSTANCE;
		setBackground(new TextureRegionDrawable(assets.handles.levelSprites[17]));
		closeIcon.addListener(inputListener);
		float iconHeight = getWidth() / 2f;
		Label text2 = new Label(translator.i("تغییر نام کاربری"), textStyle);
		text2.setColor(Color.BLACK);
		text2.setAlignment(Align.center);
		row();
		TextField.TextFieldStyle fieldStyle = new TextField.TextFieldStyle();
		fieldStyle.font = assets.sans40Font;
		fieldStyle.fontColor = Color.DARK_GRAY;
		Sprite sprite = new Sprite(assets.handles.levelSprites[7]);
		sprite.setColor(Color.GOLD);
		SpriteDrawable textBack = new SpriteDrawable(sprite);
		fieldStyle.background = textBack;
		nameField = new TextField(translator.i("اسمت رو وارد کن"), fieldStyle);
		nameField.setMaxLength(20);
		nameField.setAlignment(Align.center);
		// iconHeight is half the panel width; the field is 80% of the panel wide, a quarter of
		// iconHeight tall, padded by a tenth of iconHeight.
		add(nameField).width(getWidth() * 0.8f).height(iconHeight / 4).pad(iconHeight / 10);
		nameField.setTextFieldListener(new TextField.TextFieldListener() {

			@Override
			public void keyTyped(TextField textField, char c) {
				// Each typed character replaces the whole field text with what translator.append
				// returns for that character.
				textField.setText(translator.append(c));

			}

		});
		row();
		registerButton = new TextButton(translator.i("تایید"), buttonStyle);
		registerButton.setName("register");
		registerButton.addListener(inputListener);
		add(registerButton).width(iconHeight).height(iconHeight / 3).padTop(iconHeight / 10);
		row();

		waitLabel = new Label(translator.i("کمی صبر کنید ..."), textStyle);
		waitLabel.setVisible(false);
		add(waitLabel);
	}

	/**
	 * Always brings back the button and hides the wait label so a failed attempt can be retried;
	 * on success it closes the dialog with the same animation as the close icon.
	 */
	public void onResult(boolean isOK) {
		registerButton.setVisible(true);
		waitLabel.setVisible(false);
		if (isOK) {
			nameField.getOnscreenKeyboard().show(false);
			addAction(Actions.sequence(Actions.scaleTo(0.6f, 0.6f, 0.25f), Actions.moveTo(screenWidth * 1.2f, getY())));
		}
	}

	public void focusField(Stage stage) {
		stage.setKeyboardFocus(nameField);
		nameField.getOnscreenKeyboard().show(true);
	}
}
