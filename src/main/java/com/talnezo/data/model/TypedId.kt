/*
 * Pairs an id with a type string, both empty by default.
 */
package com.talnezo.data.model

open class TypedId(var id: String = "", var type: String = "")
