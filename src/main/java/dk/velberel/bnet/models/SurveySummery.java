package dk.velberel.bnet.models;

/**
 * One row of the survey summary: the question, the answers given, and the comment label and
 * comment.
 */
public class SurveySummery {
    public String first;
    public String second;
    public String third;
    public String fourth;

    public SurveySummery(String first, String second, String third, String fourth) {
        this.first = first;
        this.second = second;
        this.third = third;
        this.fourth = fourth;
    }

    public void setSecond(String second) {
        this.second = second;
    }

    public void setThird(String third) {
        this.third = third;
    }

    public void setFourth(String fourth) {
        this.fourth = fourth;
    }
}
