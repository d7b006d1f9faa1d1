/*
 * Wraps the server's reply to a spot join as the result's payload; getPayload unwraps the joined
 * spot, or null when no reply was given.
 */
package taskresults;

import com.seltetor.cheetahdirectoryandroidlib.dbarch.pojo.NewSpot;

import api.ApiResponse;
import tasks.ResultType;
import tasks.TaskResult;

/**
 * Result of joining a new group ("spot"): the server's answer and the joined spot.
 */
public class SpotJoinResult extends TaskResult {

    private final ApiResponse<NewSpot> response;

    public SpotJoinResult(String receiver, String taskName, ResultType type, boolean success,
                          ApiResponse<NewSpot> response) {
        super(receiver, taskName, type, success);
        this.response = response;
        this.data = response;
    }

    /**
     * Narrows the base getData type; returns the same reply stored in data.
     */
    @Override
    public ApiResponse<NewSpot> getData() {
        return response;
    }

    public NewSpot getPayload() {
        return response != null ? response.getData() : null;
    }
}
