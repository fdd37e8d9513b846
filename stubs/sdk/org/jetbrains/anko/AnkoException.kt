// Stand-in for org.jetbrains.anko.AnkoException (Anko Commons 0.10).
package org.jetbrains.anko

class AnkoException(message: String = "") : RuntimeException(message)
