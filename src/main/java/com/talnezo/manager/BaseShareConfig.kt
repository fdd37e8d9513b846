/*
 * Abstract BaseTracker subtype adding only an empty companion object.
 */
package com.talnezo.manager

abstract class BaseShareConfig : BaseTracker()
{
    companion object
}
