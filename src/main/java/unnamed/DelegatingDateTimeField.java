package unnamed;

import org.joda.time.DateTimeField;
import org.joda.time.DateTimeFieldType;
import org.joda.time.DurationField;
import org.joda.time.field.BaseDateTimeField;

/**
 * Abstract wrapper for a field that passes the value calls through to a supported delegate field.
 */
public abstract class DelegatingDateTimeField extends BaseDateTimeField {
    /**
     * Never null and always supported once the constructor returns.
     */
    public final DateTimeField delegate;

    /**
     * Creates a wrapped <code>DateTimeField</code>.
     *
     * @param delegate The <code>DateTimeField</code> to delegate unaltered to
     * @param type     The <code>DateTimeFieldType</code> of this field
     * @throws IllegalArgumentException if the field is null or if the field is not supported
     */
    public DelegatingDateTimeField(DateTimeField delegate, DateTimeFieldType type) {
        // The type reaches the superclass before the delegate is checked.
        super(type);
        if (delegate == null) {
            throw new IllegalArgumentException("The field must not be null");
        }
        // An unsupported delegate is rejected here, so the pass-through methods below never see
        // one.
        if (!delegate.isSupported()) {
            throw new IllegalArgumentException("The field must be supported");
        }
        this.delegate = delegate;
    }

    @Override
    public int get(long instant) {
        return delegate.get(instant);
    }

    @Override
    public DurationField getDurationField() {
        return delegate.getDurationField();
    }

    @Override
    public int getMinimumValue() {
        return delegate.getMinimumValue();
    }

    @Override
    public int getMaximumValue() {
        return delegate.getMaximumValue();
    }

    @Override
    public DurationField getRangeDurationField() {
        return delegate.getRangeDurationField();
    }

    @Override
    public boolean isLenient() {
        return delegate.isLenient();
    }

    /**
     * The amount goes to the delegate unchanged, so any range handling is the delegate's.
     */
    @Override
    public long add(long instant, int amount) {
        return delegate.add(instant, amount);
    }
}
