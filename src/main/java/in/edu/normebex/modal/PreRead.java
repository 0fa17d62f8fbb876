/*
 * Pairs a list of example videos with a list of theory cards in a Serializable bean; both lists
 * start as null and are stored and returned as the same references callers pass in.
 */
package in.edu.normebex.modal;

import java.io.Serializable;
import java.util.List;

public class PreRead implements Serializable {
    private List<VideoEmb> exampleVideos;
    private List<TheoryCard> theoryCards;

    public List<VideoEmb> getExampleVideos() {
        return exampleVideos;
    }

    public void setExampleVideos(List<VideoEmb> exampleVideos) {
        this.exampleVideos = exampleVideos;
    }

    public List<TheoryCard> getTheoryCards() {
        return theoryCards;
    }

    public void setTheoryCards(List<TheoryCard> theoryCards) {
        this.theoryCards = theoryCards;
    }
}
