/*
 * Shows the start-up splash: fills the screen with one colour and, while animating, draws one
 * frame of a vertical image strip at the centre of the screen. The first tick initialises the game
 * objects and starts the animation. frameIndex then climbs to 3 and holds until frame 50, steps
 * back down to 0 and stops, and at frame 55 the menu scene opens.
 */
package game;

import game.selnoVo.GameCanvas;

import javax.microedition.lcdui.Graphics;

public final class LoadingScreen
extends BaseScreen {
    private int frame = 0;
    private boolean starting;
    private int frameIndex = 0;
    private boolean animating;

    public LoadingScreen() {
        BaseScreen.screenWidth = GameCanvas.screenWidth;
        BaseScreen.screenHeight = GameCanvas.screenHeight;
        this.starting = true;
    }

    public final void paint(Graphics g) {
        g.setColor(7852799);
        
        g.fillRect(0, 0, BaseScreen.screenWidth, BaseScreen.screenHeight);
        if (this.animating) {
            // Frame n is the 71 by 51 band that starts at y = n * 51, and anchor 3 centres it.
            g.drawRegion(Resources.splashImage,0, this.frameIndex*51, 71, 51, 0, GameCanvas.screenWidth / 2,GameCanvas.screenHeight / 2, 3);
        }
    }

    @Override
    public final void show() {
        super.show();
    }

    public final void tick() {
        if (this.animating) {
            if (this.frame < 50) {
                ++this.frameIndex;
                if (this.frameIndex > 3) {
                    this.frameIndex = 3;
                }
            } else {
                --this.frameIndex;
                if (this.frameIndex < 0) {
                    this.frameIndex = 0;
                    this.animating = false;
                }
            }
        }
        if (this.starting) {
            GameCanvas.initGameObjects();
            this.starting = false;
            this.animating = true;
        } else if (this.frame == 55) {
            GameCanvas.menuScene.show();
            return;
        }
        ++this.frame;
    }
}
