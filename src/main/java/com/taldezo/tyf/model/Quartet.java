/*
 * Immutable serializable holder of four values of independent types, with equals and hashCode
 * based on the values in all four slots.
 */
package com.taldezo.tyf.model;

import java.io.Serializable;

import kotlin.jvm.internal.Intrinsics;

public final class Quartet<A, B, C, D> implements Serializable {

	private final A first;
	private final B second;
	private final C third;
	private final D fourth;

	public Quartet(A first, B second, C third, D fourth) {
		this.first = first;
		this.second = second;
		this.third = third;
		this.fourth = fourth;
	}

	public final A getFirst() {
		return first;
	}

	public final B getSecond() {
		return second;
	}

	public final C getThird() {
		return third;
	}

	public final D getFourth() {
		return fourth;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) return true;
		if (obj instanceof Quartet) {
			Quartet other = (Quartet) obj;
			// Intrinsics.areEqual is null-safe, so two null slots count as equal; generics are
			// erased, so only the stored values are compared, not the declared type arguments.
			return Intrinsics.areEqual(first, other.first) && Intrinsics.areEqual(second, other.second) && Intrinsics.areEqual(third, other.third) && Intrinsics.areEqual(fourth, other.fourth);
		}
		return false;
	}

	@Override
	public int hashCode() {
		// Null slots hash to 0 and each step multiplies by 31: Quartet(1, null, null, null) gives
		// 1*31*31*31 = 29791, and an all-null quartet gives 0.
		int result = first != null ? first.hashCode() : 0;
		result = 31 * result + (second != null ? second.hashCode() : 0);
		result = 31 * result + (third != null ? third.hashCode() : 0);
		result = 31 * result + (fourth != null ? fourth.hashCode() : 0);
		return result;
	}

	@Override
	public String toString() {
		return "Quartet(first=" + first + ", second=" + second + ", third=" + third + ", forth=" + fourth +  ")";
	}
}
