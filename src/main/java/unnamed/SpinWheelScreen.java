/*
 * Prize wheel of ten 36-degree segments, drawn over the screen stored in Screen.current.
 * showScreen records that background and the player's money, and confirmSpin asks before a paid
 * spin. setPrizes supplies the ten LuckyEntry prizes and the target slot, hides the soft keys and
 * starts the spin. update then runs four phases: 20 plain frames, a run-up while speed climbs to
 * 19 and the angle reaches the target's stop window, a final spin of 2850 degrees losing one unit
 * of speed every 15 ticks, and a 30-degree creep. It then restores the keys and shows the prize
 * message. paint draws the wheel and a pointer that bounces as segment edges pass it.
 */
package unnamed;

import selnoVo.GameView;
import selnoVo.TerrainMidlet;

import java.io.IOException;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class SpinWheelScreen extends Screen {

	private MenuItem spinButton, menuButton, amountButton;
	/**
	 * These values centre a 170-pixel wheel; the constructor moves it to the top if it would
	 * overlap the soft-key bar.
	 */
	private int originX = GameView.screenWidth / 2 - 85;
	private int originY = GameView.screenHeight / 2 - 85;
	private int wheelSize = 170;
	private int wheelHeight = 170;
	private int angle;
	private int radius = wheelSize / 2;
	private int frameCounter;
	private int tickCounter = 0;
	private int spinSpeed = 0;
	private int spinDistance = 0;
	private int targetIndex;
	public int bet, balance;
	private Vector prizes = new Vector();
	/**
	 * Start of each slot's stop window. The final spin adds exactly 2850 degrees and the creep
	 * adds 30 more, 2880 = 8 × 360 in total, so the wheel ends where the final spin began.
	 * Example: slot 0 starts in 239..265, and its segment [a, a+36] then covers the 270-degree
	 * pointer.
	 */
	private int[] stopOffsets = new int[] { 239, 203, 167, 131, 95, 59, 23, 0, 311, 275 };
	private int[] segmentColors = new int[] { 16315529, 9621318, 504643, 701933, 27571, 16315529, 9621318, 504643, 701933, 27571 };
	private boolean spinning;
	private boolean slowing;
	private boolean finalSpin;
	private boolean pointerBounce;
	private static Image wheelImage;
	final int[] betLevels = new int[] { 200, 500, 1000, 1500, 2000 };
	private int pointerAngle1 = 250;
	private int pointerAngle2 = 290;
	private int pointerAngle3 = 270;
	private int stopStart;
	private int stopEnd;
	private int decelRate;

	/**
	 * A load failure only prints the stack trace, leaving wheelImage null.
	 */
	public static void cinitclone() {
		try {
			wheelImage = Image.createImage("/xoay.png");
		} catch (IOException e) {
			e.printStackTrace();
		}

	}

	/**
	 * On confirmation, ConfirmSpinAction runs with this screen and the same price.
	 */
	public final void confirmSpin(int price) {
		GameView.showConfirm("Bạn có muốn chơi quay số với giá " + price + "~?", new ConfirmSpinAction(this, price));
	}

	public SpinWheelScreen() {
		this.spinButton = new MenuItem("Quay", new SpinAction(this));
		this.amountButton = new MenuItem("Mức tiền", new ChooseBetAction(this));
		this.menuButton = new MenuItem(Strings.wheelMenuLabel(), new WheelMenuAction(this));
		this.leftCommand = this.spinButton;
		this.rightCommand = this.menuButton;
		this.middleCommand = this.amountButton;
		if(this.originY + this.wheelSize > GameView.screenHeight - Screen.barHeight) {
			this.originY = 5;
		}

	}

	public final void showScreen(Screen background) {
		Screen.current = background;
		// The bet resets to 200, the first of betLevels.
		this.bet = 200;
		this.balance = TerrainMidlet.player.money;
		super.show();
	}

	public final void setPrizes(Vector entries, int target) {
		this.prizes = entries;
		this.targetIndex = target;
		this.leftCommand = null;
		this.rightCommand = null;
		this.middleCommand = null;
		this.spinning = true;
		this.angle = 0;
	}

	public final void paint(Graphics g) {
		Screen.current.paint(g);
		g.setColor(5526612);
		g.fillArc(this.originX - 4, this.originY - 4, this.wheelSize + 8, this.wheelHeight + 8, 0, 360);
		// pointer triangle: two short base corners and a longer tip around the wheel centre
		int length = this.radius * 2 / 8 - 5;
		int leftDx = length * MathUtil.cos(MathUtil.toIndex(this.pointerAngle1)) >> 10;
		int leftDy = -(length * MathUtil.sin(MathUtil.toIndex(this.pointerAngle1))) >> 10;
		length = this.radius * 2 / 8 - 5;
		int rightDx = length * MathUtil.cos(MathUtil.toIndex(this.pointerAngle2)) >> 10;
		int rightDy = -(length * MathUtil.sin(MathUtil.toIndex(this.pointerAngle2))) >> 10;
		length = this.radius * 3 / 5;
		int tipDx = length * MathUtil.cos(MathUtil.toIndex(this.pointerAngle3)) >> 10;
		int tipDy = -(length * MathUtil.sin(MathUtil.toIndex(this.pointerAngle3))) >> 10;
		int leftX = this.originX + this.wheelSize / 2 + leftDx;
		int leftY = this.originY + this.wheelSize / 2 + leftDy;
		int rightX = this.originX + this.wheelSize / 2 + rightDx;
		int rightY = this.originY + this.wheelSize / 2 + rightDy;
		int tipX = this.originX + this.wheelSize / 2 + tipDx;
		int tipY = this.originY + this.wheelSize / 2 + tipDy;

		for(int slot = 0; slot < 10; ++slot) {
			// The angle is wrapped here, in paint, which keeps update's stop-window comparisons
			// within one turn.
			if(this.angle > 360) {
				this.angle -= 360;
			}

			int labelAngle = this.angle + slot * 36 + 18;
			int edgeAngle = this.angle + slot * 36;
			int labelX = 4 * this.radius / 5 * MathUtil.cos(MathUtil.toIndex(labelAngle)) >> 10;
			int labelY = -(4 * this.radius / 5 * MathUtil.sin(MathUtil.toIndex(labelAngle))) >> 10;
			labelX = this.originX + this.wheelSize / 2 + labelX;
			labelY = this.originY + this.wheelSize / 2 + labelY - FontBank.normal.getHeight() / 2;
			int edgeX = 4 * this.radius / 5 * MathUtil.cos(MathUtil.toIndex(edgeAngle)) >> 10;
			g.setColor(this.segmentColors[slot]);
			g.fillArc(this.originX, this.originY, this.wheelSize, this.wheelHeight, this.angle + slot * 36, 36);
			// While the wheel decelerates, a segment edge within reach pixels left of the vertical
			// centre line sets pointerBounce. reach grows with speed and is capped at 15.
			if(this.slowing || this.finalSpin) {
				int reach;
				if(this.spinSpeed >= 10) {
					reach = 15;
				} else {
					reach = this.spinSpeed + 1;
				}

				if(edgeX <= 0 && edgeX + reach >= 0) {
					this.pointerBounce = true;
				}
			}

			if(this.prizes.size() != 0) {
				Graphics canvas = g;
				LuckyEntry entry = (LuckyEntry)this.prizes.elementAt(slot);
				if(entry.type == 0) {
					// The source y is (2 + iconIndex) << 4, since + binds tighter than <<; for
					// example, iconIndex 1 selects the 16-pixel row at y 48.
					canvas.drawRegion(BattleScreen.imgItem, 0, 2 + entry.iconIndex << 4, 16, 16, 0, labelX, labelY, 3);
					FontBank.normal.drawString(canvas, new StringBuffer(String.valueOf(entry.text)).toString(), labelX, labelY + 10, 3);
				}

				if(entry.type == 1) {
					FontBank.normal.drawString(canvas, new StringBuffer(String.valueOf(entry.text)).append("~").toString(), labelX, labelY, 3);
				}

				if(entry.type == 2) {
					FontBank.normal.drawString(canvas, new StringBuffer(String.valueOf(entry.text)).append("XP").toString(), labelX, labelY, 3);
				}

				if(entry.type == 3) {
					;
				}
			}
		}

		g.setColor(16610328);
		length = this.radius * 2 / 4;
		// The hub diameter is half the radius doubled (42 for radius 85), offset by radius/4 so it
		// stays centred.
		g.fillArc(this.originX + this.radius - this.radius / 4, this.originY + this.radius - this.radius / 4, length, length, 0, 360);
		g.fillTriangle(leftX, leftY, rightX, rightY, tipX, tipY);
		g.drawImage(wheelImage, this.originX + this.radius, this.originY + this.radius, 3);
		if(GameView.screenHeight >= 200) {
			// The balance line is drawn only on screens at least 200 pixels tall.
			FontBank.normal.drawString(g, new StringBuffer(String.valueOf(this.balance)).append("~").toString(), 5, GameView.screenHeight - Screen.barHeight - 20, 0);
		}

		super.paint(g);
	}

	public final void handleInput() {
		super.handleInput();
	}

	public final void update() {
		if(this.spinning) {
			++this.frameCounter;
			if(this.frameCounter == 20) {
				this.slowing = true;
				this.spinning = false;
				this.frameCounter = 0;
				// The window is 26 degrees wide, wider than the 19-degree step, so one pass cannot
				// jump over it. Slot 7 gets 13 degrees here plus 347..360 below.
				this.stopStart = Math.abs(this.stopOffsets[this.targetIndex]);
				this.stopEnd = this.stopStart;
				if(this.targetIndex == 7) {
					this.stopEnd += 13;
				} else {
					this.stopEnd += 26;
				}

				// At this speed the run-up increments only on every third frame, which varies how
				// far the wheel turns before reaching speed 19.
				this.decelRate = MathUtil.randomInt(15, 18);
			}
		}

		slowingStep:
		if(this.slowing) {
			if(this.spinSpeed == 19) {
				if(this.angle < this.stopStart || this.angle > this.stopEnd) {
					boolean stopAllowed;
					// slot 7 starts at 0 degrees, so its stop range also covers the end of the circle
					stopAllowed = this.targetIndex == 7 && (this.angle >= this.stopStart && this.angle <= this.stopEnd || this.angle >= 347 && this.angle <= 360);
					if(!stopAllowed) {
						this.angle += 19;
						break slowingStep;
					}
				}

				this.spinSpeed = 19;
				this.spinDistance = 0;
				this.slowing = false;
				this.finalSpin = true;
				break slowingStep;
			}

			this.angle += this.spinSpeed;
			if(this.spinSpeed != this.decelRate || GameView.frameCount % 3 == 0) {
				++this.spinSpeed;
			}
		}

		if(this.finalSpin) {
			if(this.spinDistance < 2850) {
				this.spinDistance += this.spinSpeed;
				this.angle += this.spinSpeed;
				++this.tickCounter;
				if(this.tickCounter == 15) {
					this.tickCounter = 0;
					--this.spinSpeed;
				}
			} else {
				// The creep advances one degree every 2 frames for the first 15 steps and every 4
				// frames after that.
				int interval = 4;
				if(this.frameCounter < 15) {
					interval = 2;
				}

				if(GameView.frameCount % interval == 0) {
					++this.frameCounter;
					++this.angle;
				}

				if(this.frameCounter == 30) {
					this.frameCounter = 0;
					this.spinDistance = 0;
					this.spinSpeed = 0;
					this.finalSpin = false;
					this.leftCommand = this.spinButton;
					this.rightCommand = this.menuButton;
					this.middleCommand = this.amountButton;
					// The balance is reread from the player's money before the prize message
					// appears.
					LuckyEntry prize = (LuckyEntry)this.prizes.elementAt(this.targetIndex);
					this.balance = TerrainMidlet.player.money;
					GameView.showMessage(prize.message);
				}
			}
		}

		if(this.pointerBounce) {
			this.pointerBounce = false;
			if(this.spinDistance < 2850) {
				int push;
				if((push = this.spinSpeed + 1) < 3) {
					push = 3;
				}

				// Each pointer angle is pushed by spinSpeed + 1, at least 3, and capped 10 degrees
				// above its rest value. Pushes stop once the final spin has covered its distance.
				this.pointerAngle1 += push;
				if(this.pointerAngle1 > 260) {
					this.pointerAngle1 = 260;
				}

				this.pointerAngle2 += push;
				if(this.pointerAngle2 >= 300) {
					this.pointerAngle2 = 300;
				}

				this.pointerAngle3 += push;
				if(this.pointerAngle3 >= 280) {
					this.pointerAngle3 = 280;
				}
			}
		}

		// The pointer angles ease back 2 degrees per frame and are clamped at rest; for example,
		// 255 goes to 253, 251, then 249, which is clamped to 250.
		if(this.pointerAngle1 != 250) {
			this.pointerAngle1 -= 2;
		}

		if(this.pointerAngle1 < 250) {
			this.pointerAngle1 = 250;
		}

		if(this.pointerAngle2 != 290) {
			this.pointerAngle2 -= 2;
		}

		if(this.pointerAngle2 < 290) {
			this.pointerAngle2 = 290;
		}

		if(this.pointerAngle3 != 270) {
			this.pointerAngle3 -= 2;
		}

		if(this.pointerAngle3 < 270) {
			this.pointerAngle3 = 270;
		}

		// The background screen is updated as well, so it keeps running under the wheel.
		Screen.current.update();
		super.update();
	}

	/**
	 * Releases the static wheel image reference.
	 */
	public static void clears() {
		wheelImage = null;
	}

	static {
		// Registers class id 17 with Static, then loads the wheel image.
		Static.regClass(17);
		cinitclone();
	}
}
