/*
 * Message factory that delegates to an ordered array of factories: a type is supported if any of
 * them supports it, and its info comes from the first one that does.
 */
package unnamed;

public final class CompositeMessageFactory implements MessageFactory {
   public MessageFactory[] factories;

   public CompositeMessageFactory(MessageFactory... factories) {
      this.factories = factories;
   }

   @Override
   public final boolean supports(Class<?> clazz) {
      for (MessageFactory factory : factories) {
         if (factory.supports(clazz)) {
            return true;
         }
      }

      return false;
   }

   @Override
   public final MessageTypeInfo getMessageInfo(Class<?> clazz) {
      for (MessageFactory factory : factories) {
         if (factory.supports(clazz)) {
            return factory.getMessageInfo(clazz);
         }
      }

      // Reached when no factory supports the type, including when the array is empty.
      throw new UnsupportedOperationException("No factory is available for message type: " + clazz.getName());
   }
}
