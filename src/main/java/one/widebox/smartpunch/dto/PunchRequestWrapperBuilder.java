/*
 * Fluent builder that passes a stored PunchDto array to a new PunchRequestWrapper each time
 * create() runs.
 */
package one.widebox.smartpunch.dto;

public class PunchRequestWrapperBuilder {

    private PunchDto[] punchCardRequestDtos;

    public PunchRequestWrapper create() {
        PunchRequestWrapper punchRequestWrapper = new PunchRequestWrapper();
        // Shares the array rather than copying it; it is null if never set.
        punchRequestWrapper.setPunchCardRequestDtos(punchCardRequestDtos);

        return punchRequestWrapper;
    }

    public PunchRequestWrapperBuilder setPunchCardRequestDtos(PunchDto[] punchCardRequestDtos) {
        this.punchCardRequestDtos = punchCardRequestDtos;
        return this;
    }
}
