package game;

import javax.microedition.lcdui.Graphics;

import game.selnoVo.GameCanvas;

/**
 * Camera khu vực view
 * TRẠNG THÁI CAMERA:
 * 0=dịch theo pendingDx/pendingDy
 * 1=bám người chơi theo chỉ số
 * 2=bám đạn
 * 3=bám theo Pause.sweepX/sweepY
 * 4=cố định 1 vị trí
 * 5=cố định 1 vị trí, không giới hạn trong map
 * 6=bám đạn, đạn ở 1/3 trên màn hình
 * 7=bám đạn, đạn ở 1/3 trên màn hình
 * 8=bám người chơi hiện tại theo chiều ngang, đạn theo chiều dọc
 */

public final class Camera {

	static{Static.regClass(49); cinitclone();}


	public static void cinitclone(){
	shakeMode = 0;
	// pixel hiện tại của map toạ độ 0,0
	camX = 0;
	camY = 0;
	prevCamX = 0;
	prevCamY = 0;
	}

	public static byte state; // trạng thái camera
	public static int shakeMode; // hiệu ứng rung
	public static int camX, camY; // pixel hiện tại của map toạ độ 0,0
	public static int prevCamX, prevCamY; // toạ độ frame trước
	private int targetIndex; // chỉ số người chơi đuổi theo
	private Ammo target; // đối tượng đạn đang lơ lửng trên bầu trời để ngắm theo
	private int shakeTick = 0; // biến đếm rung rung
	private int moveDx, moveDy; // bước chuyển dịch để tiến tới mục tiêu camera

	public Camera() {
		prevCamX = 0;
		prevCamY = 0;
		shakeMode = 0;
	}

	public static int pendingDx = 0, pendingDy = 0; // chuyển dịch tương đối map

	public static void resetPending() {
		// huỷ trạng thái pending của state 0
		state = 0;
		pendingDx = 0;
		pendingDy = 0;
	}

	public void followIndex(int index) {
		// bám theo người chơi theo chỉ số
		state = 1;
		targetIndex = index;
	}

	public void follow(Ammo playerBullet) {
		// ngắm 1 quả bóng
		state = 2;
		target = playerBullet;
	}

	public void followSpread(Ammo playerBullet) {
		// ngắm 1 quả bóng
		state = 7;
		target = playerBullet;
	}

	public void followDrop(Ammo playerBullet) {
		// ngắm 1 quả bóng
		state = 6;
		target = playerBullet;
	}

	public void followGroup(Ammo playerBullet) {
		// ngắm người chiến thắng
		state = 8;
		target = playerBullet;
	}


	private int targetX, targetY; // mục tiêu toạ độ tham chiếu của dịch khung nhìn

	private int fixedX, fixedY; // cố định khoá map 1 vị trí

	public void lookAt(int x, int y) {
		// khoá 1 vị trí
		state = 4;
		fixedX = x - BaseScreen.width / 2;
		fixedY = y - BaseScreen.height / 2;
	}

	private int shakeAmplitude = 20; // biên độ rung lắc tối đa

	public void update() {
		// store the camera's current position at the begining of each frame
		prevCamX = camX;
		prevCamY = camY;
		targetX = 0;
		targetY = 0;
		switch (state) {
			case 0:
				// các trạng thái
				camX += pendingDx; // nếu có chuyển dịch camera nội tại thì dịch rồi reset
				if (pendingDx != 0) pendingDx = 0;
				camY += pendingDy;
				if (pendingDy != 0) pendingDy = 0;
				break;
			case 1:
				// nếu camera đuổi theo player
				if (TurnManager.players[targetIndex] != null) {
					if (TurnManager.players[targetIndex].direction == 0) {
						// lệch trái 40px
						targetX = (TurnManager.players[targetIndex].posX - 40) - BaseScreen.width / 2;
					} else if (TurnManager.players[targetIndex].direction == 2) {
						// lệch phải 40px
						targetX = (TurnManager.players[targetIndex].posX + 40) - BaseScreen.width / 2;
					}
					targetY = TurnManager.players[targetIndex].posY - BaseScreen.height / 2 - 12;
					easeStep(3);
				}
				break;
			case 2:
				// nếu đang ngắm đạn bay
				if (target.type == 37 && (target.angle == -90 || target.angle == +270) && target.ys[target.pathIndex] <= -300) break;
				targetX = target.xs[target.pathIndex] - (BaseScreen.width / 2);
				// lấy toạ độ đích đạn điểm nhìn giữa đứng giữa màn hình
				targetY = target.ys[target.pathIndex] - BaseScreen.height / 2; // ngắm mục tiêu ở trung tâm màn hình
				if(target.type != 37) {
					easeStep(2);
				}else{
					easeStep(1);
				}
				break;
			case 3:
				// ngắm ngoại động phi cơ
				targetX = ShotController.sweepX - BaseScreen.width / 4;
				targetY = ShotController.sweepY - BaseScreen.height / 2;
				easeStep(2);
				break;
			case 4:
				// khoá cố định map
				targetX = fixedX;
				targetY = fixedY;
				easeStep(2);
				break;
			case 5:
				// cố định, di chuyển chậm hơn
				targetX = fixedX;
				targetY = fixedY;
				easeStep(3);
				break;
			case 6:
				// nếu đang ngắm gần mục tiêu
				targetX = target.xs[target.pathIndex] - (BaseScreen.width / 2);
				targetY = target.ys[target.pathIndex] - (BaseScreen.height / 3);
				easeStep(1);
				break;
			case 7:
				// nếu đang ngắm ở dưới 1 ô mục tiêu
				targetX = target.xs[target.pathIndex] - (BaseScreen.width / 2);
				targetY = target.ys[target.pathIndex] - (BaseScreen.height / 3);
				easeStep(1);
				break;
			case 8:
				// player chiến thắng
				targetX = TurnManager.players[TurnManager.currentPlayer].posX - BaseScreen.width / 2;
				targetY = target.ys[target.pathIndex] - BaseScreen.height / 2;
				easeStep(2);
				break;
		}

		if (shakeMode != 0) { // nếu rung
			if (shakeMode == 1) {
				camX += Log.randomRange(-5, 5);
				camY += Log.randomRange(-5, 5);
			} else if (shakeMode == 2) {
				camX += Log.randomRange(-20, 20);
				camY += Log.randomRange(-20, 20);
			} else if (shakeMode == 3) {
				// hiệu ứng rung dọc mượt và giảm biên độ
				if (GameCanvas.frameCounter % 3 == 0) {
					camY += shakeAmplitude;
				} else {
					camY -= shakeAmplitude;
				}
				if (shakeTick % 2 == 0) {
					// giảm biên độ để mượt khi dừng
					shakeAmplitude--;
				}
				if (shakeAmplitude < 0) {
					shakeAmplitude = 0;
				}
			}
			shakeTick++;
			if (shakeTick > (shakeMode == 3 ? 30 : 10)) {
				shakeAmplitude = 20; // reset biên độ
				shakeMode = 0;
				shakeTick = 0;
			}
		}

		if (state != 5) {
			// giới hạn camera trong phạm vi map
			int limitRight = Level.mapWidth;
			int limitBottom = Level.mapHeight;
			int limitLeft = 0;
			int limitTop = -1000;
			if (camY < limitTop) {
				camY = limitTop;
			}
			if (camY > limitBottom - BaseScreen.height) {
				prevCamY = camY = limitBottom - BaseScreen.height;
			}
			if (camX < limitLeft) {
				camX = limitLeft;
			}
			if (camX > limitRight - BaseScreen.width) {
				camX = limitRight - BaseScreen.width;
			}
		}
	}

	private void easeStep(int step) {
		if (camX != targetX) {
			moveDx = camX - targetX;
			camX -= moveDx >> step;
		}
		if (camY != targetY) {
			moveDy = camY - targetY;
			camY -= moveDy >> step;
		}
	}


	public static void applyTransform(Graphics g) {
		//  map offset vào nền
		g.translate(-camX, -camY);
	}


	public static void clears() {
		state = (byte) 0;
		shakeMode = 0;
		camX = 0;
		camY = 0;
		prevCamX = 0;
		prevCamY = 0;
		pendingDx = 0;
		pendingDy = 0;
	}
}
