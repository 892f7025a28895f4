/*
 * Standalone helpers with no shared state: a count-prefixed int reader, accessors that either take
 * a type from a field or pass an index to typeTable.a depending on bits in g, small max and
 * comparison utilities, and a builder that turns a class's type parameters into a function
 * descriptor. Each accessor tests the field bit first, so when both bits are set the field wins.
 */
package ui.detail

import androidx.compose.ui.unit.Dp
import b6.p_2
import b6.v0_2
import e6.e0_2
import e6.w0_2
import java.io.DataInputStream
import java.io.IOException
import java.io.InputStream
import v6.i0_2
import v6.k1_2
import v6.t0_2
import v6.x1_2

const val DEFAULT_VALUE = 0

// Reads a count followed by that many ints.
@Throws(IOException::class)
fun readIntArray(input: InputStream): w6.a_2 {
    val dataInputStream = DataInputStream(input)
    // The first int is the count N, and 1..N reads N more; a count of 0 or below gives an empty
    // range, so ints 3,7,8,9 yield [7,8,9] and 0 yields [].
    val size = (1..dataInputStream.readInt()).map { dataInputStream.readInt() }
    return w6.a_2(*size.toIntArray())
}

fun getValueParameterType(valueParameter: x1_2, typeTable: e0_2): k1_2 {
    // Bit 4 picks j_2 and bit 8 passes k to typeTable.a; with neither bit set, error() throws
    // IllegalStateException.
    return when {
        (valueParameter.g and 4) == 4 -> valueParameter.j_2
        (valueParameter.g and 8) == 8 -> typeTable.a(valueParameter.k)
        else -> error("No type in ProtoBuf.ValueParameter")
    }
}

fun getPropertyReturnType(property: t0_2, typeTable: e0_2): k1_2 {
    return when {
        (property.g and 8) == 8 -> property.k
        (property.g and 16) == 16 -> typeTable.a(property.l)
        else -> error("No returnType in ProtoBuf.Property")
    }
}

fun getFunctionReturnType(function: i0_2, typeTable: e0_2): k1_2 {
    return when {
        (function.g and 8) == 8 -> function.k
        (function.g and 16) == 16 -> typeTable.a(function.l)
        else -> error("No returnType in ProtoBuf.Function")
    }
}

fun getFunctionReceiverType(function: i0_2, typeTable: e0_2): k1_2? {
    // Unlike the return-type getters, having neither bit 32 nor bit 64 returns null instead of
    // throwing.
    return when {
        (function.g and 32) == 32 -> function.n
        (function.g and 64) == 64 -> typeTable.a(function.o)
        else -> null
    }
}

fun getReceiverType(invoke: k1_2, typeTable: e0_2): k1_2? {
    return when {
        (invoke.g and 256) == 256 -> invoke.q
        (invoke.g and 512) == 512 -> typeTable.a(invoke.r)
        else -> null
    }
}

fun <T> List<T>.asArrayList(): ArrayList<T> {
    // An existing ArrayList is returned as is, so changes to the result also change the caller's
    // list; any other list is copied.
    return if (this is ArrayList<T>) this else ArrayList(this)
}

fun b6.e_2.isExcludedClass(): Boolean {
    return d7.e_2.l(this) && h7.d_2.f(this)?.f() in y5.e_2.a
}

fun maxOf(a: Int, vararg other: Int): Int {
    var max = a
    other.forEach { if (it > max) max = it }
    return max
}

fun maxDp(a: Dp, b: Dp): Comparable<Dp> {
    return if (a >= b) a else b
}

fun <T> compareBySelectors(vararg selectors: (T) -> Comparable<*>?): androidx.compose.ui.semantics.b_2 {
    // require throws IllegalArgumentException when no selector is given.
    require(selectors.size > 0)
    return androidx.compose.ui.semantics.b_2(selectors, 1)
}

// Null-safe comparison; null sorts before any value.
fun <T : Comparable<T>> compareNullable(a: T?, b: T?): Int {
    return when {
        // Testing identity first makes two nulls compare equal.
        a === b -> { 0 }
        a == null -> { -1 }
        b == null -> { 1 }
        else -> { a.compareTo(b) }
    }
}

fun createFunctionDescriptor(functionClass: z5.c_2, isExtensionFunction: Boolean): z5.g_2 {
    val arity = functionClass.o
    val functionDescriptor = z5.g_2(functionClass, null, 1, isExtensionFunction)
    val typeParam = functionClass.G0()

    // One value parameter per leading type parameter with H() == 2
    val parameters = arity
        .takeWhile { (it.H() == 2) }
        .mapIndexed { index, typeParameter ->
            val name = typeParameter.getName().h()
            w0_2(
                functionDescriptor, null, index, c6.i_2.a,
                a7.f_2.k(
                    when (name) {
                        "T" -> "instance"
                        "E" -> "receiver"
                        else -> name.lowercase()
                    }
                ),
                typeParameter.p(),
                false,
                false,
                false,
                null,
                v0_2.a
            )
        }

    // last() throws NoSuchElementException on an empty list; the last type parameter supplies the
    // result type.
    val resultType = arity.last().p()

    functionDescriptor.T0(null, typeParam, emptyList(), emptyList(), parameters, resultType, 4, p_2.e)
    functionDescriptor.B = true
    return functionDescriptor
}
