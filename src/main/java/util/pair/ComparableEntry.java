/*
 * Map.Entry whose key is the left value and whose value is the right value; subclasses supply
 * both. Ordering is by left, then by right. Equality and hashing follow the Map.Entry rules, so an
 * instance equals any Map.Entry with the same key and value.
 */
package util.pair;

import java.io.Serializable;
import java.util.Map;
import java.util.Objects;

public abstract class ComparableEntry<L, R> implements Map.Entry<L, R>, Comparable<ComparableEntry<L, R>>, Serializable
{
  public abstract L getLeft();

  public abstract R getRight();

  @Override
  public int compareTo(ComparableEntry<L, R> that)
  {
    // The right values decide only when the left values compare equal; a value that is neither
    // Comparable nor an array makes CompareToBuilder throw ClassCastException.
    return new org.apache.commons.lang3.builder.CompareToBuilder().append(this.getLeft(), that.getLeft()).append(this.getRight(), that.getRight()).toComparison();
  }

  @Override
  public boolean equals(Object obj)
  {
    if (obj == this)
    {
      return true;
    }
    if (obj instanceof Map.Entry<?, ?>)
    {
      final Map.Entry<?, ?> other = (Map.Entry<?, ?>) obj;
      return (Objects.equals(getKey(), other.getKey()) && Objects.equals(getValue(), other.getValue()));
    } else
    {
      return false;
    }
  }

  @Override
  public final L getKey()
  {
    return getLeft();
  }

  @Override
  public R getValue()
  {
    return getRight();
  }

  @Override
  public int hashCode()
  {
    // XOR of the two hash codes, as Map.Entry requires; a null side counts as 0.
    return Objects.hashCode(getKey()) ^ Objects.hashCode(getValue());
  }

  /**
   * <p>
   * Returns the entry as a {@link String}.
   * </p>
   *
   * <p>
   * An entry is rendered as {@code (left,right)}
   * </p>
   *
   * @return the entry formatted as {@code (left,right)}
   */
  @Override
  public String toString() {
    return new StringBuilder().append('(').append(getLeft()).append(',').append(getRight()).append(')').toString();
  }
}
