/*
 * Loads every asset on a hidden GL window, in the order load, finishLoading, createHandles, then
 * checks fonts, a shaped glyph, high sprite indexes, music and a sound, and frees it all.
 */
package app.assets;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.glutils.GlTestSupport;

class AssetsTest{
  @Test
  void loadsEveryFileAndResolvesEveryHandle() throws Throwable{
    // false asks for the default context rather than GL 3.0; the checks and dispose run on the GL
    // thread, where the assets' GL objects are made and freed.
    GlTestSupport.runOnGl(false, ()->{
      Assets assets=Assets.INSTANCE;
      assets.load(new AssetManager());
      assets.finishLoading();
      assets.createHandles();
      Assets.Handles h=assets.handles;
      for(Object font: new Object[]{assets.ram20Font, assets.ram30Font, assets.ram35Font, assets.ram40Font, assets.ram50Font,
          assets.sans40Font, assets.sans56Font, assets.sansBold33Font, assets.sansBold38Font, assets.dialogFont, assets.infoValueFont})
        assertNotNull(font);
      assertTrue(assets.ram40Font.getData().hasGlyph('\uFEE3'), "the fonts hold the shaped Persian forms");
      assertNotNull(h.backgroundSprites[57]);
      assertNotNull(h.buttonSprites[38]);
      assertNotNull(h.levelSprites[40]);
      assertNotNull(h.getLetterSprite('\u06cc'));
      assertNotNull(h.createPieSprite(50));
      assertNotNull(h.getMainMusic());
      assertNotNull(h.buyPowerSound);
      assets.dispose();
    });
  }
}
