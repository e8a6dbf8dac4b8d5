package app.cycle;

/**
 * Asks the server for data the client is missing, through the scene's messenger.
 */
public final class RequestQueue {
   private static RequestQueue instance;

   public static RequestQueue getInstance() {
      if(instance == null) {
         instance = new RequestQueue();
      }
      return instance;
   }

   /**
    * Type 0 is a monster template.
    */
   public void requestTemplate(int type, int id) {
      // The id goes as two bytes, high first, so only its low 16 bits are sent: 300 goes as 1, 44.
      GameScreen.instance.messenger.send(new byte[]{Messenger.TEMPLATE_REQUEST, (byte)type, (byte)(id >> 8), (byte)id});
   }
}
