/*
 * Unit-tests transform, which parses one JSON line into an EntityEvent. It chooses
 * BillingFattureNonSaldate when EntityType matches that subtype's name, and otherwise a plain
 * EntityEvent holding only the header. For malformed input it lets Jackson's IOException reach the
 * caller.
 */
package io.tim.fastdata.business.object.bulk.load.config.transformer;

import io.tim.fastdata.business.object.model.BillingFattureNonSaldate;
import io.tim.fastdata.business.object.model.EntityEvent;
import io.tim.fastdata.business.object.model.EntityType;

import java.io.IOException;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class EntityEventJsonTransformerDefinitionTest {
    private EntityEventJsonTransformerDefinition transformer = new EntityEventJsonTransformerDefinition();

    @Test
    public void billingLineBecomesBillingFattureNonSaldate() throws IOException {
        // Header and entity fields share one flat object, and FatturaNonSaldata is an array of
        // invoice objects read into a list.
        EntityEvent entityEvent = transformer.transform("{\"EntityType\":\"Billing/FattureNon Saldate\",\"EntityID\":\"C1\","
                + "\"EventType\":\"Insert\",\"CodiceFiscale\":\"RSSMRA80A01H501U\",\"TIIDCliente\":\"T1\","
                + "\"FatturaNonSaldata\":[{\"NumeroFattura\":\"F1\",\"ImportoResiduo\":\"10.50\"}]}");
        // The cast itself checks the subtype choice: a plain EntityEvent would raise
        // ClassCastException here.
        BillingFattureNonSaldate billing = (BillingFattureNonSaldate) entityEvent;
        assertEquals("C1", billing.getHeader().getEntityID());
        assertEquals(EntityEvent.EventType.Insert, billing.getHeader().getEventType());
        assertEquals("RSSMRA80A01H501U", billing.getCodiceFiscale());
        assertEquals("T1", billing.gettIIDCliente());
        assertEquals("F1", billing.getFatturaNonSaldata().get(0).getNumeroFattura());
        // ImportoResiduo stays the string "10.50", trailing zero included, rather than being read
        // as a number.
        assertEquals("10.50", billing.getFatturaNonSaldata().get(0).getImportoResiduo());
    }

    @Test
    public void otherTypeStaysEntityEventWithItsHeader() throws IOException {
        EntityEvent entityEvent = transformer.transform("{\"EntityType\":\"Billing/ProfiloCreditizio\",\"EntityID\":\"P1\",\"EventType\":\"Delete\"}");
        // An exact class check, so a subtype would fail here where an instanceof test would pass.
        assertEquals(EntityEvent.class, entityEvent.getClass());
        assertEquals(EntityType.BILLING_PROFILO_CREDITIZIO_TYPE, entityEvent.getHeader().getEntityType());
        assertEquals("P1", entityEvent.getHeader().getEntityID());
        assertEquals(EntityEvent.EventType.Delete, entityEvent.getHeader().getEventType());
    }

    @Test(expected = IOException.class)
    public void malformedJsonThrowsIOException() throws IOException {
        // A truncated object makes Jackson fail, and transform passes that failure on as an
        // IOException.
        transformer.transform("{\"EntityType\":");
    }
}
