package game;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

import game.selnoVo.GameCanvas;

public final class MenuModel extends BaseScreen {

    public Vector items = new Vector(); // danh sách mục

    int selected; // mục đang được chọn

    private int targetScroll; // vị trí scroll mục tiêu
    private int scrollY; // vị trí cuộn
    private int scrollVelocity;   // tốc độ cuộn
    private int scrollDelta;
    public int maxScroll; // giới hạn cuộn tối đa

    private int bounceOffset; // giảm dần về 0

    // Màn hình cha
    public BaseScreen parent;

    /**
     * Vào màn hình này
     * @param from màn hình gọi đến
     */
    public final void show(BaseScreen from) {
        parent = from;
        GameCanvas.sprites.removeAllElements();
        GameCanvas.hudScene.score = 0;
        super.show();
    }

    // Hàm cuộn
    public final void updateScroll() {
        if (scrollY != targetScroll) {
            scrollDelta = targetScroll - scrollY << 2;
            scrollVelocity += scrollDelta;
            scrollY += scrollVelocity >> 4;
            scrollVelocity &= 0xf;
        }
    }

    /**
     * Khởi tạo các nút
     */
    public MenuModel() {
        leftButton = new Button(Strings.chooseLabel(), new ChooseAction(this));
        rightButton = new Button(Strings.refreshLabel(), new RefreshAction(this));
        centerButton = new Button("Menu", new OpenMenuAction(this));
    }

    /**
     * Vẽ màn hình
     * 
     * @param g
     */
    public final void paint(Graphics g) {
        parent.paint(g); // vẽ màn hình cha

        // giới hạn vùng vẽ
        g.setClip(10, 20, GameCanvas.screenWidth - 19, GameCanvas.screenHeight - 59);

        // Màu nền
        g.setColor(0xCAFBFF);

        // Vẽ nền
        g.fillRect(10, 20, GameCanvas.screenWidth - 20, GameCanvas.screenHeight - 60);

        g.setColor(0x4F9375);

        g.drawRect(10, 20, GameCanvas.screenWidth - 20, GameCanvas.screenHeight - 60);

        g.translate(0 + 10, 0 + 20);

        g.translate(bounceOffset, 0);

        // vẽ tiêu đề
        Fonts.titleFont.drawString(g, Strings.titleText(), 0 + 10, 0 + 3, 0);

        g.setColor(0x157ABA);

        g.fillRect(0 + 1, 0 + 25, GameCanvas.screenWidth - 20 - 1, headerHeight);   // thanh phía dưới tiêu đề

        Fonts.smallFont.drawString(g, Strings.leftHint(), 0 + 10, 0 + 25 + 3, 0);

        Fonts.smallFont.drawString(g, Strings.rightHint(), GameCanvas.screenWidth - 25 - 20, 0 + 25 + 3, 2);

        // nếu không có dữ liệu thì hiển thị thông báo
        if (items.size() == 0) {
            Fonts.mediumFont.drawString(g, Strings.emptyLine1(), GameCanvas.centerX - 10, 50, 2);
            Fonts.mediumFont.drawString(g, Strings.emptyLine2(), GameCanvas.centerX - 10, 75, 2);
            Fonts.mediumFont.drawString(g, Strings.emptyLine3(), GameCanvas.centerX - 10, 90, 2);

        }

        g.translate(0, 0 + 25 + headerHeight);

        g.setClip(0, 0, GameCanvas.screenWidth - 20, GameCanvas.screenHeight - 25 - 21 - 40 - headerHeight);

        g.translate(0, -scrollY);

        int y = 0;

        for (int i = 0; i < items.size(); i++) {

            if (i == selected) { // mục đang được chọn

                // tô nền cho mục được chọn
                g.setColor(0xFFD200);
                g.fillRect(0 + 2, y, GameCanvas.screenWidth - 20 - 1 - 2, 38);

            }
            ChatMessage mess = (ChatMessage)items.elementAt(i);
            g.drawImage(ScoreBadge.badgeImages[0], 10, 4 + y, 0);
            Fonts.mediumFont.drawString(g,    mess.senderName , 10 + 20, 3 + y, 0);

            Fonts.mediumFont.drawString(g,
                    Fonts.mediumFont
                            .wrap(mess.text, GameCanvas.screenWidth - 80)[0],
                    0 + 10, y + headerHeight, 0);
            g.drawImage(Assets.icons[mess.read ? 0 : 1], GameCanvas.screenWidth - 35 - 5, 16 + 4 + y, 3);
            y += 38 + 2;
        }

        super.paint(g);
    }
    public final void handleInput() {  // xử lý phím
        boolean moved = false;
        super.handleInput();
        if (GameCanvas.keyDown[8]) // xuống
        {
            GameCanvas.keyDown[8] = false;
            downPressed = false;
            selected++;
            if (selected >= items.size()) { // quay về đầu danh sách
                selected = 0;
            }
            moved = true;
        } else if (GameCanvas.keyDown[2]) { // lên
            GameCanvas.keyDown[2] = false;
            upPressed = false;
            selected--;
            if (selected < 0) { // quay về cuối danh sách
                selected = items.size() - 1;
            }
            moved = true;
        }

        if (moved) {
            targetScroll = selected * 40 - (GameCanvas.centerY - 2 * headerHeight);
            if (targetScroll > maxScroll) {
                targetScroll = maxScroll;
            }
            if (targetScroll < 0) {
                targetScroll = 0;
            }
            if (selected == items.size() - 1 || selected == 0) {
                scrollY = targetScroll;
            }
        }
    }

    public final void tick() {
        if (bounceOffset != 0) {
            bounceOffset += -bounceOffset >> 1;
        }
        if (bounceOffset == -1) {
            bounceOffset = 0;
        }
        updateScroll();
    }
}
