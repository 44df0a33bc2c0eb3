package unnamed;

import com.google.auto.value.AutoValue;

/**
 * AutoValue generates the implementation and builder. Values are fixed once build() returns.
 */
@AutoValue
public abstract class EventBatch {

  public abstract byte[] getPayload();

  /** @return the events in the batch. */
  public abstract Iterable<LoggedEvent> getEvents();

  /**
   * Both the payload and the events must be set before build().
   */
  public static Builder builder() {
    return new AutoValue_EventBatch.Builder();
  }

  /** {@link EventBatch} builder object. */
  @AutoValue.Builder
  public abstract static class Builder {
    public abstract Builder setPayload(byte[] payload);

    /** Sets the events list for this batch. */
    public abstract Builder setEvents(Iterable<LoggedEvent> events);

    /** Builds a {@link EventBatch} instance. */
    public abstract EventBatch build();
  }
}
