package unnamed;

/**
 * Tries its factories in array order, so earlier entries win when more than one supports a type.
 * The constructor keeps the passed array itself.
 */
public final class CompositeMessageFactory implements MessageFactory {
   public MessageFactory[] factories;

   public CompositeMessageFactory(MessageFactory... factories) {
      this.factories = factories;
   }

   @Override
   public final boolean supports(Class<?> clazz) {
      MessageFactory[] factories = this.factories;
      int count = factories.length;

      for(int i = 0; i < count; ++i) {
         MessageFactory factory = factories[i];
         if (factory.supports(clazz)) {
            return true;
         }
      }

      // An empty factory array always gives false here.
      return false;
   }

   @Override
   public final MessageTypeInfo getFactory(Class<?> clazz) {
      MessageFactory[] factories = this.factories;
      int count = factories.length;

      for(int i = 0; i < count; ++i) {
         MessageFactory factory = factories[i];
         if (factory.supports(clazz)) {
            return factory.getFactory(clazz);
         }
      }

      // Reached only when no factory supports the type.
      String name = clazz.getName(); throw new java.lang.UnsupportedOperationException(name.length() != 0 ? "No factory is available for message type: ".concat(name) : new String("No factory is available for message type: "));
   }
}
