package game;

import game.selnoVo.GameCanvas;
import game.selnoVo.TerrainMidlet;

import java.io.IOException;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class LuckyWheel extends BaseScreen {
    // Màn hình quay thưởng

    private Button spinButton;
    private Button actionButton;
    private Button levelButton;

    private int wheelX = GameCanvas.screenWidth / 2 - 85;   // tọa độ X bên trái của trống quay
    private int wheelY = GameCanvas.screenHeight / 2 - 85;  // tọa độ Y bên trên của trống quay
    private int wheelWidth = 170;  // chiều rộng trống quay
    private int wheelHeight = 170; // chiều cao trống quay
    private int angle;         // góc quay hiện tại
    private int radius = wheelWidth / 2;      // bán kính trống quay
    private int timer;       // bộ đếm thời gian cho hiệu ứng
    private int frameCounter = 0; // bộ đếm khung hình
    private int speed = 0;            // tốc độ quay hiện tại
    private int distance = 0;         // khoảng cách đã quay
    private int targetIndex;       // ô index chiến thắng
    public int bet;       // số tiền đặt cược hiện tại
    public int money;     // số tiền hiện có của người chơi

    private Vector results;       // danh sách các phần thưởng
    private int[] sectorOffsets; // góc bắt đầu của từng ô quay
    private int[] sectorColors; // màu sắc của từng ô quay

    private boolean spinning;        // đang quay
    private boolean decelerating;      // đang tăng tốc đến tốc độ tối đa
    private boolean resultShown;   // đang quay chậm dần rồi hiển thị kết quả
    private boolean bounce;      // hiệu ứng nảy

    private static Image wheelImage; // hình ảnh trống quay

    // Giá trị cược
    final int[] prizes;

    /**
     * Khởi tạo đối tượng LuckyWheel
     */
    public LuckyWheel() {
        prizes = new int[] {200, 500, 1000, 1500, 2000};
        // Khởi tạo danh sách kết quả
        results = new Vector();

        // Vị trí mặc định của pin (đinh ghim)
        pinLeft = 250;
        pinRight = 290;
        pinMid = 270;

        // Góc bắt đầu của mỗi ô quay (độ)
        sectorOffsets = new int[] {239, 203, 167, 131, 95, 59, 23, 0, 311, 275};
        // Màu sắc các ô quay
        sectorColors = new int[] {0xF8F489, 0x92CF46, 0x07B343, 0x0AB5ED,
        0x006BB3, 0xF8F489, 0x92CF46, 0x07B343, 0x0AB5ED, 0x006BB3};

        // Khởi tạo các nút điều khiển
        spinButton = new Button("Quay", new RefreshAction2(this));          // nút quay
        levelButton = new Button("Mức tiền", new ColorMenuAction(this));     // nút chọn mức cược
        actionButton = new Button(Strings.redrawLabel(), new RedrawAction(this));       // nút vẽ lại màn hình
        leftButton = spinButton;         // nút bên trái
        rightButton = actionButton;    // nút bên phải
        centerButton = levelButton;        // nút ở giữa
        if (wheelY + wheelWidth > GameCanvas.screenHeight - BaseScreen.bottomBar)
        {
            wheelY = 5;
        }

    }

    /**
     * Xác nhận thanh toán để chơi quay số
     * @param gold số tiền đặt cược
     */
    public final void confirmPlay(int gold) {
        // Hiện thông báo xác nhận
        GameCanvas.showPrompt(
            new StringBuffer("Bạn có muốn chơi quay số với giá ").append(gold).append("~?").toString(),
            new DeductAction(this, gold)
        );
    }

    /**
     * Vào màn hình quay thưởng
     * @param from màn hình gọi đến
     */
    public final void show(BaseScreen from) {
        // Lưu lại màn hình gọi đến
        BaseScreen.current = from;
        bet = 200;                  // đặt cược mặc định 200
        money = TerrainMidlet.player.money; // lấy số tiền hiện có của người chơi
        super.show(); // gọi hàm kích hoạt của BaseScreen
    }

    /**
     * Đặt kết quả quay thưởng và trạng thái bắt đầu quay
     * @param results2 danh sách phần thưởng
     * @param index  vị trí index chiến thắng
     */
    public final void setResults(Vector results2, int index) {
        results = results2;  // lưu kết quả
        targetIndex = index;     // lưu index chiến thắng
        leftButton = null;                       // ẩn nút bên trái
        rightButton = null;                      // ẩn nút bên phải
        centerButton = null;                     // ẩn nút ở giữa
        spinning = true;                      // bắt đầu trạng thái quay
        angle = 0;                       // reset góc quay
    }

    /**
     * Khởi tạo tĩnh: đăng ký lớp và tải hình ảnh.
     */
    static 
    {
        // Đăng ký lớp với mã 17
        Static.regClass(17);
        cinitclone(); // gọi hàm để tải các hình ảnh cần thiết
    }

    /**
     * Tải hình ảnh trống quay
     */
    public static void cinitclone() {
        try {
            // Tải hình ảnh trống quay từ tệp tài nguyên
            wheelImage = Image.createImage("/xoay.png");
        } catch (IOException e) {
            e.printStackTrace(); // in ra lỗi nếu không tải được hình ảnh
        }
    }

    /**
     * Phương thức này được gọi mỗi khung hình để cập nhật trạng thái màn hình quay số may mắn.
     * Nó xử lý các trạng thái khác nhau của vòng quay (chờ, tăng tốc, quay chậm dần và hiển thị kết quả)
     * và cập nhật vị trí góc quay, tốc độ quay, và điều khiển hiệu ứng nảy (bounce).
     */
    public final void tick() {
        if (spinning) {
            timer++; // tăng bộ đếm thời gian khi đang quay
            if (timer == 20) {
                decelerating = true; // bắt đầu giai đoạn tăng tốc
                spinning = false;   // kết thúc giai đoạn chờ
                timer = 0;  // reset bộ đếm thời gian

                // tính toán vùng chiến thắng dựa trên targetIndex
                winMin = Math.abs(sectorOffsets[targetIndex]);
                winMax = winMin;

                // xử lý ô đặc biệt nếu targetIndex == 7
                if (targetIndex == 7) {
                    winMax += 13;
                } else {
                    winMax += 26;
                }

                // chọn ngẫu nhiên ngưỡng tốc độ mà tại đó tốc độ tăng chậm hơn
                slowdownStep = Log.randomRange(15, 18);
            }
        }

        if(decelerating && speed == 19) {
            // nếu đang trong vùng chiến thắng hoặc góc chạm gần 360 khi targetIndex = 7, chuyển sang giai đoạn dừng
            if(angle >= winMin && angle <= winMax || (targetIndex == 7 && (angle >= winMin && angle <= winMax || angle >= 347 && angle <= 360))) {
                speed = 19;        // đặt tốc độ tối đa
                distance = 0;
                decelerating = false; // kết thúc giai đoạn tăng tốc
                resultShown = true;  // bắt đầu quay chậm dần để hiển thị kết quả
            } else {
                angle += speed; // tiếp tục quay với tốc độ tối đa
            }
        } else if (decelerating){
            // tiếp tục tăng tốc độ
            angle += speed;
            if (speed == slowdownStep) {
                // khi đạt ngưỡng, chỉ tăng tốc độ mỗi 3 khung hình
                if (GameCanvas.frameCounter % 3 == 0) {
                    speed++; 
                }
            } else {
                speed++;
            }
        }

        // hiển thị kết quả nếu đang trong giai đoạn này
        if (resultShown) {
            if (distance < 2850) {
                // tiếp tục quay chậm dần cho đến hết khoảng cách
                distance += speed;
                angle += speed;

                // giảm tốc độ mỗi 15 khung hình
                frameCounter++;
                if (frameCounter == 15) {
                    frameCounter = 0;
                    speed--;
                }
            } else {
                // sau khi quay xong, nhích thêm từng độ trước khi hiển thị kết quả
                int cycle = timer < 15 ? 2 : 4;
                if (GameCanvas.frameCounter % cycle == 0) {
                    ++timer;
                    ++angle; // quay thêm một chút để làm hiệu ứng
                }

                if (timer == 30) {
                    timer = 0;
                    distance = 0;
                    speed = 0;
                    resultShown = false; // kết thúc giai đoạn hiển thị kết quả

                    // bật lại các nút
                    leftButton = spinButton;
                    rightButton = actionButton;
                    centerButton = levelButton;
                    RewardMessage result = (RewardMessage)results.elementAt(targetIndex);
                    money = TerrainMidlet.player.money;
                    GameCanvas.showMessage(result.message); // hiển thị phần thưởng
                }
            }
        }

        // xử lý hiệu ứng nảy (bounce) của đinh ghim pin
        if (bounce) {
            bounce = false;
            if (distance < 2850) {
                int inc = speed + 1;
                if (inc < 3) inc = 3; // đảm bảo tốc độ nảy tối thiểu

                pinLeft += inc;
                if (pinLeft > 260) pinLeft = 260;

                pinRight += inc;
                if (pinRight >= 300) pinRight = 300;

                pinMid += inc;
                if (pinMid >= 280) pinMid = 280;
            }
        }

        // Đưa các pin về vị trí nghỉ mặc định dần dần
        if (pinLeft != 250)  pinLeft -= 2;
        if (pinLeft < 250)   pinLeft = 250;

        if (pinRight != 290) pinRight -= 2;
        if (pinRight < 290)  pinRight = 290;

        if (pinMid != 270)   pinMid -= 2;
        if (pinMid < 270)    pinMid = 270;

        // gọi tick() của màn hình phía sau
        current.tick();
        // gọi tick() của lớp cha (BaseScreen)
        super.tick();
    }


    /**
     * giải phóng dữ liệu
     */
    public static void clears() {
        wheelImage = null;
    }

    /**
     * Phương thức này vẽ toàn bộ giao diện vòng quay may mắn
     * bao gồm vòng tròn, các ô, pin ghim, chữ và hình ảnh.
     */
    public final void paint(Graphics g) {
        current.paint(g); // Vẽ màn hình phía sau màn hình quay thưởng

        // Vẽ vòng rìa ngoài cùng của vòng quay
        // Màu: xám
        // Vị trí và kích thước nới rộng hơn một chút so với trống quay (+8 pixel)
        g.setColor(0x545454); 
        g.fillArc(wheelX - 4, wheelY - 4, wheelWidth + 8, wheelHeight + 8, 0, 360);

        // Độ lệch của mũi ghim trái so với tâm (giá trị lượng giác dịch 10 bit)
        int leftOffsetX = (2 * radius / 8 - 5) * Log.sin(Log.normalizeAngle(pinLeft)) >> 10;
        int leftOffsetY = -((2 * radius / 8 - 5) * Log.cos(Log.normalizeAngle(pinLeft))) >> 10;

        // Độ lệch của mũi ghim phải
        int rightOffsetX = (2 * radius / 8 - 5) * Log.sin(Log.normalizeAngle(pinRight)) >> 10;
        int rightOffsetY = -((2 * radius / 8 - 5) * Log.cos(Log.normalizeAngle(pinRight))) >> 10;

        // Độ lệch của mũi ghim giữa
        int midOffsetX = 3 * radius / 5 * Log.sin(Log.normalizeAngle(pinMid)) >> 10;
        int midOffsetY = -(3 * radius / 5 * Log.cos(Log.normalizeAngle(pinMid))) >> 10;

        // Tọa độ cuối cùng của từng ghim = trục trung tâm + độ lệch hướng đã tính
        int leftX = wheelX + wheelWidth / 2 + leftOffsetX; // Ghim trái X
        int leftY = wheelY + wheelWidth / 2 + leftOffsetY; // Ghim trái Y
        int rightX = wheelX + wheelWidth / 2 + rightOffsetX; // Ghim phải X
        int rightY = wheelY + wheelWidth / 2 + rightOffsetY; // Ghim phải Y
        int midX = wheelX + wheelWidth / 2 + midOffsetX; // Ghim giữa X
        int midY = wheelY + wheelWidth / 2 + midOffsetY; // Ghim giữa Y

        // Vẽ 10 ô quay (sector)
        for (int i = 0; i < 10; ++i) {
            // Nếu góc quay vượt quá một vòng
            if (angle > 360) angle -= 360;

            int labelAngle = angle + i * 36 + 18; // Góc ở giữa ô quay
            int startAngle = angle + i * 36;      // Góc bắt đầu ô quay

            // Tính toán tọa độ hiển thị nội dung trên ô quay
            int labelOffsetX = 4 * radius / 5 * Log.sin(Log.normalizeAngle(labelAngle)) >> 10;
            int labelOffsetY = -(4 * radius / 5 * Log.cos(Log.normalizeAngle(labelAngle))) >> 10;
            int labelX = wheelX + wheelWidth / 2 + labelOffsetX; // tọa độ x của nội dung ô
            int labelY = wheelY + wheelWidth / 2 + labelOffsetY - Fonts.mediumFont.getHeight() / 2; // tọa độ y của nội dung ô

            // Độ lệch X của cạnh bắt đầu ô quay
            int edgeX = 4 * radius / 5 * Log.sin(Log.normalizeAngle(startAngle)) >> 10;

            g.setColor(sectorColors[i]); // Màu cho ô quay
            g.fillArc(wheelX, wheelY, wheelWidth, wheelHeight, angle + i * 36, 36); // Vẽ ô quay dạng cung tròn

            // Hiệu ứng nảy pin khi cạnh ô quay đi qua vị trí ghim
            if (decelerating || resultShown) {
                int range = speed >= 10 ? 15 : speed + 1;
                if (edgeX <= 0 && edgeX + range >= 0) bounce = true; // bắt đầu hiệu ứng nảy
            }

            if (0 == results.size()) continue; // Nếu không có kết quả thưởng, bỏ qua

            // Hiển thị phần thưởng ở ô quay
            RewardMessage reward = (RewardMessage) results.elementAt(i);

            if (reward.type == 0) {
                g.drawRegion(BattleScreen.itemImage, 0, reward.subType + 2 << 4, 16, 16, 0,
                        labelX, labelY, 3); // vẽ hình phần thưởng
                Fonts.mediumFont.drawString(g, new StringBuffer(String.valueOf(reward.count)).toString(),
                        labelX, labelY + 10, 3); // số lượng
            }
            if (reward.type == 1) {
                Fonts.mediumFont.drawString(g,
                        new StringBuffer(String.valueOf(reward.count)).append("~").toString(),
                        labelX, labelY, 3); // vàng
            }
            if (reward.type == 2) {
                Fonts.mediumFont.drawString(g,
                        new StringBuffer(String.valueOf(reward.count)).append("XP").toString(),
                        labelX, labelY, 3); // kinh nghiệm
            }
            if (reward.type == 3) {
            }
        }

        
        g.setColor(0xFD7418);
        g.fillArc(wheelX + radius - radius / 4, wheelY + radius - radius / 4, 2*radius / 4, 2*radius / 4, 0, 360);
        g.fillTriangle(leftX, leftY, rightX, rightY, midX, midY);
    

        g.drawImage(wheelImage, wheelX+radius, wheelY+radius, 3);

        if (GameCanvas.screenHeight >= 200) {
            Fonts.mediumFont.drawString(g, new StringBuffer(String.valueOf(money)).append("~")
                    .toString(), 5, GameCanvas.screenHeight - bottomBar - 20, 0);
        }

        // Gọi phương thức paint của lớp cha
        super.paint(g);
    }

    
    
    public final void handleInput() {
        super.handleInput();
    }

    private int pinLeft, pinRight, pinMid; // góc của 3 ghim
    private int winMin, winMax, slowdownStep; // vùng chiến thắng và ngưỡng tốc độ
}
