/*
 * Converts WorkoutSummaryRegressionModel entities to and from the server's select and upsert DTOs.
 * Incoming DTOs become new entities holding the server id, the coefficients a0 to a2, key, r2 and
 * ymin. An outgoing entity becomes an UpsertSummaryRegressionModelDTO whose summary relation is
 * turned into an IdDTO by the inherited summary method. The upsert DTO carries r2 as text, so both
 * upsert directions convert r2 between string and double, while the select DTO's r2 goes to the
 * setter directly. List overloads map element by element through the single-object methods.
 */
package com.example.core.serverapi.mapping;

import com.example.core.serverapi.dtos.IdDTO;
import com.example.core.serverapi.dtos.SelectSummaryRegressionModelDTO;
import com.example.core.serverapi.dtos.UpsertSummaryRegressionModelDTO;
import com.welvovel.database.entities.WorkoutSummaryRegressionModel;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class SummaryRegressionDTOMapperImpl extends SummaryRegressionDTOMapper {

    @Override
    public List<WorkoutSummaryRegressionModel> fromSelectDTO(List<? extends SelectSummaryRegressionModelDTO> summaryRegressionModelDTO) {
        // A null list gives null, an empty list gives an empty list, and null elements become null
        // entries.
        if ( summaryRegressionModelDTO == null ) {
            return null;
        }

        List<WorkoutSummaryRegressionModel> list = new ArrayList<WorkoutSummaryRegressionModel>( summaryRegressionModelDTO.size() );
        for ( SelectSummaryRegressionModelDTO selectSummaryRegressionModelDTO : summaryRegressionModelDTO ) {
            list.add( fromSelectDTO( selectSummaryRegressionModelDTO ) );
        }

        return list;
    }

    @Override
    public WorkoutSummaryRegressionModel fromUpdateDTO(UpsertSummaryRegressionModelDTO summaryRegressionModelDTO) {
        if ( summaryRegressionModelDTO == null ) {
            return null;
        }

        // The deleted flag is not copied on this path; only fromSelectDTO sets it.
        WorkoutSummaryRegressionModel workoutSummaryRegressionModel = new WorkoutSummaryRegressionModel();

        workoutSummaryRegressionModel.setServerId( summaryRegressionModelDTO.getId() );
        workoutSummaryRegressionModel.setA0( summaryRegressionModelDTO.getA0() );
        workoutSummaryRegressionModel.setA1( summaryRegressionModelDTO.getA1() );
        workoutSummaryRegressionModel.setA2( summaryRegressionModelDTO.getA2() );
        workoutSummaryRegressionModel.setKey( summaryRegressionModelDTO.getKey() );
        // r2 arrives as a string and is parsed only when present, so a missing r2 leaves the
        // entity's initial value. For example, "0.87" becomes 0.87. Text that is not a number
        // makes Double.parseDouble throw NumberFormatException, which fails the whole mapping.
        if ( summaryRegressionModelDTO.getR2() != null ) {
            workoutSummaryRegressionModel.setR2( Double.parseDouble( summaryRegressionModelDTO.getR2() ) );
        }
        workoutSummaryRegressionModel.setYmin( summaryRegressionModelDTO.getYmin() );

        return workoutSummaryRegressionModel;
    }

    @Override
    public List<WorkoutSummaryRegressionModel> fromUpdateDTO(List<? extends UpsertSummaryRegressionModelDTO> summaryRegressionModelDTO) {
        if ( summaryRegressionModelDTO == null ) {
            return null;
        }

        List<WorkoutSummaryRegressionModel> list = new ArrayList<WorkoutSummaryRegressionModel>( summaryRegressionModelDTO.size() );
        for ( UpsertSummaryRegressionModelDTO upsertSummaryRegressionModelDTO : summaryRegressionModelDTO ) {
            list.add( fromUpdateDTO( upsertSummaryRegressionModelDTO ) );
        }

        return list;
    }

    @Override
    public UpsertSummaryRegressionModelDTO toUpsertDTO(WorkoutSummaryRegressionModel workoutSummaryRegressionModel) {
        if ( workoutSummaryRegressionModel == null ) {
            return null;
        }

        UUID id = null;
        double a0 = 0.0d;
        double a1 = 0.0d;
        double a2 = 0.0d;
        String key = null;
        Double ymin = null;

        id = workoutSummaryRegressionModel.getServerId();
        a0 = workoutSummaryRegressionModel.getA0();
        a1 = workoutSummaryRegressionModel.getA1();
        a2 = workoutSummaryRegressionModel.getA2();
        key = workoutSummaryRegressionModel.getKey();
        ymin = workoutSummaryRegressionModel.getYmin();

        // String.valueOf renders the stored r2 as decimal text: 0.87 becomes "0.87", which
        // fromUpdateDTO parses back to the same double.
        String r2 = String.valueOf(workoutSummaryRegressionModel.getR2());
        IdDTO summary = summary( workoutSummaryRegressionModel.getSummary() );

        // The arguments are positional and follow the constructor's order: r2 after key, ymin
        // after r2, and the summary IdDTO last.
        UpsertSummaryRegressionModelDTO upsertSummaryRegressionModelDTO = new UpsertSummaryRegressionModelDTO( id, a0, a1, a2, key, r2, ymin, summary );

        return upsertSummaryRegressionModelDTO;
    }

    @Override
    public List<UpsertSummaryRegressionModelDTO> toUpsertDTO(List<? extends WorkoutSummaryRegressionModel> summaryRegressionModel) {
        if ( summaryRegressionModel == null ) {
            return null;
        }

        List<UpsertSummaryRegressionModelDTO> list = new ArrayList<UpsertSummaryRegressionModelDTO>( summaryRegressionModel.size() );
        for ( WorkoutSummaryRegressionModel workoutSummaryRegressionModel : summaryRegressionModel ) {
            list.add( toUpsertDTO( workoutSummaryRegressionModel ) );
        }

        return list;
    }

    @Override
    public WorkoutSummaryRegressionModel fromSelectDTO(SelectSummaryRegressionModelDTO summaryRegressionModelDTO) {
        if ( summaryRegressionModelDTO == null ) {
            return null;
        }

        WorkoutSummaryRegressionModel workoutSummaryRegressionModel = new WorkoutSummaryRegressionModel();

        // Every field here, including deleted and r2, is copied straight across with no null
        // checks or conversion.
        workoutSummaryRegressionModel.setServerId( summaryRegressionModelDTO.getId() );
        workoutSummaryRegressionModel.setDeleted( summaryRegressionModelDTO.getDeleted() );
        workoutSummaryRegressionModel.setA0( summaryRegressionModelDTO.getA0() );
        workoutSummaryRegressionModel.setA1( summaryRegressionModelDTO.getA1() );
        workoutSummaryRegressionModel.setA2( summaryRegressionModelDTO.getA2() );
        workoutSummaryRegressionModel.setKey( summaryRegressionModelDTO.getKey() );
        workoutSummaryRegressionModel.setR2( summaryRegressionModelDTO.getR2() );
        workoutSummaryRegressionModel.setYmin( summaryRegressionModelDTO.getYmin() );

        return workoutSummaryRegressionModel;
    }
}
