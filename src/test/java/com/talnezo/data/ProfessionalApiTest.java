/*
 * Signs in as a professional account and loads her appointments for one day. It writes notes on
 * the first appointment and reads them back by id, then checks that the client, service and
 * work-slot repositories each answer with data. Each step waits through Wait.get(), which fails
 * the test on an error.
 */
package com.talnezo.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.talnezo.AppRunner;
import com.talnezo.data.model.Service;
import com.talnezo.professional.appointment.model.Client;
import com.talnezo.professional.appointment.model.ProfAppointment;
import com.talnezo.professional.repository.AppointmentRepository;
import com.talnezo.professional.repository.ClientshipRepository;
import com.talnezo.professional.repository.ServiceRepository;
import com.talnezo.professional.repository.WorkSlotRepository;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.threeten.bp.LocalDate;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ProfessionalApiTest {
    @Test
    public void professionalSeesHerDayClientsServicesAndHoursAndKeepsNotes() throws Exception {
        AppRunner app = new AppRunner();
        app.launchSignedIn("ana@example.com");
        AppointmentRepository appointments = new AppointmentRepository(app.current);

        Wait<List<ProfAppointment>> day = new Wait<>();
        // An empty lambda is passed as the third argument; the day's list arrives through the
        // Wait.
        appointments.loadDay(LocalDate.of(2026, 12, 1), day, () -> { });
        ProfAppointment first = day.get().get(0);
        assertEquals("Maria Silva", first.getClientName());
        assertEquals("Women's haircut", first.getServiceName());

        Wait<Void> notes = new Wait<>();
        appointments.updateNotes(first.getId(), "Prefers short layers", notes);
        notes.get();
        Wait<ProfAppointment> reread = new Wait<>();
        appointments.loadAppointment(first.getId(), reread);
        // Reloading by id after the update shows the notes were stored on the server, not only on
        // the local object.
        assertEquals("Prefers short layers", reread.get().getNotes());

        Wait<List<Client>> clients = new Wait<>();
        new ClientshipRepository(app.current).loadClientships(true, "", 0, clients);
        assertEquals("maria@example.com", clients.get().get(0).getEmail());
        Wait<List<Service>> services = new Wait<>();
        new ServiceRepository(app.current).getServices(services);
        assertFalse(services.get().isEmpty());
        Wait<List<com.talnezo.data.model.WorkSlot>> hours = new Wait<>();
        new WorkSlotRepository(app.current).loadWorkSlots(hours);
        assertFalse(hours.get().isEmpty());
    }
}
