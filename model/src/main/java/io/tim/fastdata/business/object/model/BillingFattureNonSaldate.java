/*
 * Models an unpaid-invoices billing event for one customer: a tax code, a customer id and a list
 * of invoice entries, on top of the shared EntityEvent data. Jackson's @JsonProperty on each
 * getter binds the PascalCase JSON names to these fields, and the same names are used for both
 * reading and writing. Every invoice value, dates and amounts included, stays a plain string, so
 * this class does no parsing and no format checks.
 */
package io.tim.fastdata.business.object.model;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

public class BillingFattureNonSaldate extends EntityEvent {
    private String codiceFiscale;
    /**
     * Serialized as "TIIDCliente", while the Java accessors keep the lowercase t prefix, as in
     * gettIIDCliente.
     */
    private String tIIDCliente;
    /**
     * Null when the JSON has no "FatturaNonSaldata" key; the setter stores the caller's list
     * reference without copying it.
     */
    private List < FatturaNonSaldata > fatturaNonSaldata;

    @JsonProperty("CodiceFiscale")
    public String getCodiceFiscale() {
        return codiceFiscale;
    }

    public void setCodiceFiscale(String codiceFiscale) {
        this.codiceFiscale = codiceFiscale;
    }

    /**
     * Jackson treats this getter and settIIDCliente as one property, so this annotation also sets
     * the JSON name used when reading.
     */
    @JsonProperty("TIIDCliente")
    public String gettIIDCliente() {
        return tIIDCliente;
    }

    public void settIIDCliente(String tIIDCliente) {
        this.tIIDCliente = tIIDCliente;
    }

    @JsonProperty("FatturaNonSaldata")
    public List<FatturaNonSaldata> getFatturaNonSaldata() {
        return fatturaNonSaldata;
    }

    public void setFatturaNonSaldata(List<FatturaNonSaldata> fatturaNonSaldata) {
        this.fatturaNonSaldata = fatturaNonSaldata;
    }

    /**
     * Holds one unpaid invoice. It is static so Jackson can create it without an enclosing
     * BillingFattureNonSaldate instance.
     */
    public static class FatturaNonSaldata {
        private String numeroFattura;
        /**
         * Dates are kept as text, so compare them only after parsing, because string order need
         * not match date order.
         */
        private String dataEmissioneFattura;
        private String dataScadenzaFattura;
        /**
         * Amounts are kept exactly as received, so any decimal separator or padding passes through
         * unchanged.
         */
        private String importoFattura;
        private String importoResiduo;
        private String descrizioneStatoFattura;
        private String distrettoETelefono;
        private String periodoFattura;
        private String tipoFatturazione;
        private String progressivoBolletta;
        private String rigaOttica;

        @JsonProperty("NumeroFattura")
        public String getNumeroFattura() {
            return numeroFattura;
        }

        @JsonProperty("DataEmissioneFattura")
        public String getDataEmissioneFattura() {
            return dataEmissioneFattura;
        }

        @JsonProperty("DataScadenzaFattura")
        public String getDataScadenzaFattura() {
            return dataScadenzaFattura;
        }

        @JsonProperty("ImportoFattura")
        public String getImportoFattura() {
            return importoFattura;
        }

        @JsonProperty("ImportoResiduo")
        public String getImportoResiduo() {
            return importoResiduo;
        }

        @JsonProperty("DescrizioneStatoFattura")
        public String getDescrizioneStatoFattura() {
            return descrizioneStatoFattura;
        }

        @JsonProperty("DistrettoETelefono")
        public String getDistrettoETelefono() {
            return distrettoETelefono;
        }

        @JsonProperty("PeriodoFattura")
        public String getPeriodoFattura() {
            return periodoFattura;
        }

        @JsonProperty("TipoFatturazione")
        public String getTipoFatturazione() {
            return tipoFatturazione;
        }

        @JsonProperty("ProgressivoBolletta")
        public String getProgressivoBolletta() {
            return progressivoBolletta;
        }

        @JsonProperty("RigaOttica")
        public String getRigaOttica() {
            return rigaOttica;
        }

        public void setNumeroFattura(String numeroFattura) {
            this.numeroFattura = numeroFattura;
        }

        public void setDataEmissioneFattura(String dataEmissioneFattura) {
            this.dataEmissioneFattura = dataEmissioneFattura;
        }

        public void setDataScadenzaFattura(String dataScadenzaFattura) {
            this.dataScadenzaFattura = dataScadenzaFattura;
        }

        public void setImportoFattura(String importoFattura) {
            this.importoFattura = importoFattura;
        }

        public void setImportoResiduo(String importoResiduo) {
            this.importoResiduo = importoResiduo;
        }

        public void setDescrizioneStatoFattura(String descrizioneStatoFattura) {
            this.descrizioneStatoFattura = descrizioneStatoFattura;
        }

        public void setDistrettoETelefono(String distrettoETelefono) {
            this.distrettoETelefono = distrettoETelefono;
        }

        public void setPeriodoFattura(String periodoFattura) {
            this.periodoFattura = periodoFattura;
        }

        public void setTipoFatturazione(String tipoFatturazione) {
            this.tipoFatturazione = tipoFatturazione;
        }

        public void setProgressivoBolletta(String progressivoBolletta) {
            this.progressivoBolletta = progressivoBolletta;
        }

        public void setRigaOttica(String rigaOttica) {
            this.rigaOttica = rigaOttica;
        }
    }

    /**
     * Prints the header inherited from EntityEvent through getHeader(). The invoice list prints
     * through List.toString, which calls toString on each entry.
     */
    @Override
    public String toString() {
        return "BillingFattureNonSaldate{" +
                "header='" + getHeader() + '\'' +
                "codiceFiscale='" + codiceFiscale + '\'' +
                ", tIIDCliente='" + tIIDCliente + '\'' +
                ", fatturaNonSaldata=" + fatturaNonSaldata +
                '}';
    }
}
