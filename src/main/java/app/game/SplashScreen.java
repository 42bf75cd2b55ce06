/*
 * Splash screen that fades in two title images above a green-tinted logo while assets load, then
 * hands over to the main menu. show builds the stage and the textures. render draws each frame;
 * once the asset loader reports done and a fade has finished, it creates the asset handles, sets
 * MainMenuScreen and disposes this screen. dispose releases the textures made in show, so it
 * relies on show having run.
 */
package app.game;

import app.assets.Assets;
import app.assets.GameScreen;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.Screen;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.Texture.TextureFilter;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;

public class SplashScreen implements Screen
{
	private GameScreen game;
	private Stage stage;
	private Texture titleTexture, logoTexture, headerTexture;
	/**
	 * Set by fadeCallback. render switches screens only when this flag and the asset load are both
	 * done, so the splash stays up for at least about 3.25 s.
	 */
	private boolean fadeComplete;

	public SplashScreen(GameScreen game)
	{
		this.game = game;
		this.fadeComplete = false;
	}

	@Override
	public void resume() {}

	@Override
	public void resize(int width, int height)
	{		
	}

	@Override
	public void dispose()
	{
		stage.clear();
		titleTexture.dispose();
		logoTexture.dispose();
		headerTexture.dispose();
		stage.dispose();
	}

	/**
	 * Called when this screen is hidden in favor of another screen
	 */
	@Override
	public void hide()
	{
	}

	/**
	 * Called when this screen is set as the current screen for the game
	 */
	@Override
	public void show() 
	{
		stage = new Stage();

		// Input goes to this stage while the splash is showing.
		Gdx.input.setInputProcessor(stage);

		float screenWidth = Gdx.graphics.getWidth();
		float screenHeight = Gdx.graphics.getHeight();

		headerTexture = new Texture(Gdx.files.internal("title2.png"), true);
		headerTexture.setFilter(TextureFilter.Linear, TextureFilter.Linear);
		Image localImage1 = new Image(headerTexture);
		// The header is half the screen width, 1.6 times as tall as it is wide, and centered on
		// the screen.
		localImage1.setSize(screenWidth*0.5f, screenWidth*0.5f*1.6f);
		localImage1.setOrigin(localImage1.getWidth()/2, localImage1.getHeight()/2);
		// The image stays hidden until its alpha is zero, so it never draws opaque before the 2.5
		// s fade-in; fadeCallback runs 0.5 s after the fade ends.
		localImage1.addAction(Actions.sequence(Actions.hide(),Actions.fadeOut(0), Actions.show(),
				Actions.delay(0.25f), Actions.fadeIn(2.5f),Actions.delay(0.5f), Actions.run(fadeCallback)));
		localImage1.setPosition(screenWidth/2 - localImage1.getWidth()/2, screenHeight/2 - localImage1.getHeight()*0.5f);

		stage.addActor(localImage1);
		
		titleTexture = new Texture(Gdx.files.internal("title.png"), true);
		// Mipmaps were requested with the true flag, so this minification filter can sample them.
		titleTexture.setFilter(TextureFilter.MipMapLinearNearest, TextureFilter.Nearest);
		Image localImage2 = new Image(titleTexture);
		localImage2.setSize(screenWidth*0.5f, screenWidth*0.5f*0.564f);
		localImage2.setOrigin(localImage2.getWidth()/2, localImage2.getHeight()/2);
		// The title sits directly on top of the header image.
		localImage2.setPosition(screenWidth/2 - localImage2.getWidth()/2, localImage1.getY()+localImage1.getHeight());
		localImage2.addAction(Actions.sequence(Actions.hide(),Actions.fadeOut(0), Actions.show(),
				Actions.delay(0.25f), Actions.fadeIn(2.5f),Actions.delay(0.5f), Actions.run(fadeCallback)));

		stage.addActor(localImage2);

		logoTexture = new Texture(Gdx.files.internal("barana.png"), true);
		logoTexture.setFilter(TextureFilter.Linear, TextureFilter.Linear);
		Image localImage3 = new Image(logoTexture);	
		localImage3.setColor(Color.GREEN);
		// The logo is a quarter of the screen width, centered at the bottom, and shown without a
		// fade.
		localImage3.setSize(screenWidth/4, screenWidth/4*0.48f);
		localImage3.setOrigin(localImage3.getWidth()/2, localImage3.getHeight()/2);
		localImage3.setPosition(screenWidth/2 - localImage3.getWidth()/2, 0);

		stage.addActor(localImage3);
	}

	/**
	 * Both fading images run this; the second call sets the flag again, which changes nothing.
	 */
	Runnable fadeCallback = new Runnable() 
	{
		@Override
		public void run() 
		{
			fadeComplete = true;
		}
	};

	/**
	 * Called when the screen should pause
	 */
	@Override
	public void pause()
	{
	}

	/**
	 * Called repeatedly to allow drawing
	 */
	@Override
	public void render(float delta) 
	{
		Gdx.gl.glClearColor(0f, 0f, 0f, 1);
		// clear the color buffer
		Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);

		stage.act(delta);
		stage.draw();

		Assets assets = Assets.INSTANCE;
		// The handles are created before the menu screen is constructed. dispose comes last
		// because this screen is no longer shown.
		if (assets.isLoaded() && fadeComplete)
		{
			assets.createHandles();

			game.setScreen(new MainMenuScreen(game, true));
			dispose();
		}
	}
}
