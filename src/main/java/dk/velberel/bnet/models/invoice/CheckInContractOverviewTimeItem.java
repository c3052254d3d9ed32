package dk.velberel.bnet.models.invoice;

import java.util.ArrayList;

/**
 * The basis for invoicing of a period: the contract product, the days and the total hours over
 * contract.
 */
public class CheckInContractOverviewTimeItem {
    public String Product;
    public int TotalOvertimeHours;
    public ArrayList<InvoiceAttendanceTime> CheckInTimes;
}
