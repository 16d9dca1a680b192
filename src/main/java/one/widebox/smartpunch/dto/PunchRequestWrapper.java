package one.widebox.smartpunch.dto;

/**
 * Wrapper object holding punch data sent to the server.
 */
public class PunchRequestWrapper {

    /**
     * The array is kept by reference, not copied, and stays null until set.
     */
    private PunchDto[] punchCardRequestDtos;

    public PunchDto[] getPunchCardRequestDtos() {
        return punchCardRequestDtos;
    }

    public void setPunchCardRequestDtos(PunchDto[] punchCardRequestDtos) {
        this.punchCardRequestDtos = punchCardRequestDtos;
    }
}
