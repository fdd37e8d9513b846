/*
 * Immutable holder of a service, a professional, a schedule slot and an isEditing flag, compared
 * by all four values.
 */
package com.talnezo.ui.business.schedule

import com.talnezo.data.model.Professional
import com.talnezo.data.model.ScheduleSlot
import com.talnezo.data.model.Service

data class CmdShowScheduleResume(val service: Service,
                                 val professional: Professional,
                                 val dateTime: ScheduleSlot,
                                 val isEditing: Boolean)
