/*
 * Converts session regression models between the server's select and upsert DTOs and the local
 * WorkoutSessionRegressionModel entity, one at a time or as lists. The list overloads keep the
 * input order and call the single-item methods, so null lists and null elements pass through as
 * null. Entities built from DTOs are new objects that carry only a0, a1, a2, key, r2 and ymin plus
 * the server id. The related session goes outward only, as an IdDTO, in toUpsertDTO.
 */
package com.example.core.serverapi.mapping;

import com.example.core.serverapi.dtos.IdDTO;
import com.example.core.serverapi.dtos.SelectSessionRegressionModelDTO;
import com.example.core.serverapi.dtos.UpsertSessionRegressionModelDTO;
import com.welvovel.database.entities.WorkoutSessionRegressionModel;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class WorkoutSessionRegressionDTOMapperImpl extends WorkoutSessionRegressionDTOMapper {

    @Override
    public List<WorkoutSessionRegressionModel> fromSelectDTO(List<? extends SelectSessionRegressionModelDTO> series) {
        if ( series == null ) {
            return null;
        }

        // The list is sized to the input; an empty input gives an empty list rather than null.
        List<WorkoutSessionRegressionModel> list = new ArrayList<WorkoutSessionRegressionModel>( series.size() );
        for ( SelectSessionRegressionModelDTO selectSessionRegressionModelDTO : series ) {
            list.add( fromSelectDTO( selectSessionRegressionModelDTO ) );
        }

        return list;
    }

    @Override
    public List<WorkoutSessionRegressionModel> fromUpdateDTO(List<? extends UpsertSessionRegressionModelDTO> series) {
        if ( series == null ) {
            return null;
        }

        List<WorkoutSessionRegressionModel> list = new ArrayList<WorkoutSessionRegressionModel>( series.size() );
        for ( UpsertSessionRegressionModelDTO upsertSessionRegressionModelDTO : series ) {
            list.add( fromUpdateDTO( upsertSessionRegressionModelDTO ) );
        }

        return list;
    }

    @Override
    public UpsertSessionRegressionModelDTO toUpsertDTO(WorkoutSessionRegressionModel workoutsetRegression) {
        if ( workoutsetRegression == null ) {
            return null;
        }

        UUID id = null;
        // ymin is kept as a Double, so a null on the entity stays null in the DTO. a0, a1, a2 and
        // r2 are primitives with zero defaults that are always overwritten below.
        Double ymin = null;
        IdDTO exercise = null;
        double a0 = 0.0D;
        double a1 = 0.0D;
        double a2 = 0.0D;
        String key = null;
        double r2 = 0.0D;

        id = workoutsetRegression.getServerId();
        a0 = workoutsetRegression.getA0();
        a1 = workoutsetRegression.getA1();
        a2 = workoutsetRegression.getA2();
        key = workoutsetRegression.getKey();
        r2 = workoutsetRegression.getR2();
        ymin = workoutsetRegression.getYmin();
        // The inherited exercise helper is handed the model's linked session, and its IdDTO result
        // becomes the last constructor argument.
        exercise = exercise( workoutsetRegression.getWorkoutSession() );

        // Arguments are matched by position, and a0, a1, a2 and r2 are all doubles, so reordering
        // them compiles but mixes up values.
        UpsertSessionRegressionModelDTO upsertSessionRegressionModelDTO = new UpsertSessionRegressionModelDTO( id, a0, a1, a2, key, r2, ymin, exercise );

        return upsertSessionRegressionModelDTO;
    }

    @Override
    public List<UpsertSessionRegressionModelDTO> toUpsertDTO(List<? extends WorkoutSessionRegressionModel> workoutSeriesRegressions) {
        if ( workoutSeriesRegressions == null ) {
            return null;
        }

        List<UpsertSessionRegressionModelDTO> list = new ArrayList<UpsertSessionRegressionModelDTO>( workoutSeriesRegressions.size() );
        for ( WorkoutSessionRegressionModel workoutSessionRegressionModel : workoutSeriesRegressions ) {
            list.add( toUpsertDTO( workoutSessionRegressionModel ) );
        }

        return list;
    }

    @Override
    public WorkoutSessionRegressionModel fromSelectDTO(SelectSessionRegressionModelDTO workoutsetSeriesRegressionDTO) {
        if ( workoutsetSeriesRegressionDTO == null ) {
            return null;
        }

        WorkoutSessionRegressionModel workoutSessionRegressionModel = new WorkoutSessionRegressionModel();

        workoutSessionRegressionModel.setServerId( workoutsetSeriesRegressionDTO.getId() );
        // The select path is the only one that copies the deleted flag; fromUpdateDTO otherwise
        // sets the same fields.
        workoutSessionRegressionModel.setDeleted( workoutsetSeriesRegressionDTO.getDeleted() );
        workoutSessionRegressionModel.setA0( workoutsetSeriesRegressionDTO.getA0() );
        workoutSessionRegressionModel.setA1( workoutsetSeriesRegressionDTO.getA1() );
        workoutSessionRegressionModel.setA2( workoutsetSeriesRegressionDTO.getA2() );
        workoutSessionRegressionModel.setKey( workoutsetSeriesRegressionDTO.getKey() );
        workoutSessionRegressionModel.setR2( workoutsetSeriesRegressionDTO.getR2() );
        workoutSessionRegressionModel.setYmin( workoutsetSeriesRegressionDTO.getYmin() );

        return workoutSessionRegressionModel;
    }

    @Override
    public WorkoutSessionRegressionModel fromUpdateDTO(UpsertSessionRegressionModelDTO workoutsetSeriesRegressionDTO) {
        if ( workoutsetSeriesRegressionDTO == null ) {
            return null;
        }

        WorkoutSessionRegressionModel workoutSessionRegressionModel = new WorkoutSessionRegressionModel();

        // A new entity gets the DTO's values, with the deleted flag and the session link left at
        // the entity's defaults.
        workoutSessionRegressionModel.setServerId( workoutsetSeriesRegressionDTO.getId() );
        workoutSessionRegressionModel.setA0( workoutsetSeriesRegressionDTO.getA0() );
        workoutSessionRegressionModel.setA1( workoutsetSeriesRegressionDTO.getA1() );
        workoutSessionRegressionModel.setA2( workoutsetSeriesRegressionDTO.getA2() );
        workoutSessionRegressionModel.setKey( workoutsetSeriesRegressionDTO.getKey() );
        workoutSessionRegressionModel.setR2( workoutsetSeriesRegressionDTO.getR2() );
        workoutSessionRegressionModel.setYmin( workoutsetSeriesRegressionDTO.getYmin() );

        return workoutSessionRegressionModel;
    }
}
