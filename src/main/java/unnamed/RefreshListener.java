package unnamed;

public final class RefreshListener implements Action {
   RefreshListener(LevelMenu menu) {
   }

   public final void perform() {
      selnoVo.gameView.titleScreen.show();
   }
}
