// Stand-in for the risk-assessment (TAS) SDK's result item: one risk item and its score (0-1000).
package trusteer;

public class RiskAssessment {

    private final String name;
    private final int score;
    private final String details;

    public RiskAssessment(String name, int score, String details) {
        this.name = name;
        this.score = score;
        this.details = details;
    }

    public String getName() {
        return name;
    }

    public int getScore() {
        return score;
    }

    public String getDetails() {
        return details;
    }
}
